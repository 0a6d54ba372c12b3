/*
 * Starts the activity named by the launcher intent while SettingsServer serves the settings, and
 * waits for the activity it starts. It then builds IndexActivity from that intent, prints its
 * title and visible rows, and draws the window into target/index.png. Native graphics mode makes
 * the drawing land in a real bitmap.
 */
package com.talderel.pdfbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import book.pdf.mayalogic.com.pdfbook.R;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, with the settings served on this machine, follows the
 * splash to the page index, prints the index and saves a picture of it to target/index.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = SettingsServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's component is resolved by name, so the test follows whichever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> splashClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        Intent next = null;
        // Background work is not made inline here, so the test waits in real time. It polls up to
        // 100 times at 50 ms, about five seconds, and idles the main looper on each pass so posted
        // results are delivered.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(splash.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If nothing was started within the loop, next is still null at this point.
        server.stop(0);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        shadowOf(index.getMainLooper()).idle();
        System.out.println(index.getSupportActionBar().getTitle());
        ListView list = index.findViewById(R.id.indexListView);
        // getChildCount counts only the rows laid out on screen, so the printout lists the visible
        // rows, not the whole index.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.indexPageName)).getText()
                    + "    " + ((TextView) row.findViewById(R.id.indexPageNum)).getText());
        }

        View screen = index.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and screen.draw paints the whole window
        // into it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative, so the file lands in the target folder of the working directory.
        try (OutputStream out = new FileOutputStream("target/index.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/index.png");
    }
}
