/*
 * Robolectric tests of MainActivity's page display, page turning, menu and bookmarking. Each test
 * starts from a pageNum put into the package-named preferences. Native graphics mode renders PDF
 * pages into real bitmaps, so two pages can be told apart by one pixel. clickMenu drives the
 * options menu and returns the next started intent, or null when the item started nothing.
 */
package com.talderel.pdfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import book.pdf.mayalogic.com.pdfbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private SharedPreferences preferences;

    @Before
    public void openPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private MainActivity openAt(int pageNum) {
        // commit, so the value is stored before onCreate reads it.
        preferences.edit().putInt("pageNum", pageNum).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String title(MainActivity reader) {
        return reader.getSupportActionBar().getTitle().toString();
    }

    private static int pixel(MainActivity reader) {
        Bitmap page = ((BitmapDrawable) ((ImageView) reader.findViewById(R.id.pageView)).getDrawable()).getBitmap();
        // Samples the horizontal centre at nine tenths of the height; a 600 by 1000 bitmap gives
        // (300, 900). Pages 5 and 6 are expected to differ there.
        return page.getPixel(page.getWidth() / 2, page.getHeight() * 9 / 10);
    }

    private Intent clickMenu(MainActivity reader, int id) {
        shadowOf(reader).clickMenuItem(id);
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void opensAtTheStoredPageAndShowsIt() {
        MainActivity fifth = openAt(4);
        assertEquals("Page 5 / 693", title(fifth));
        assertNotEquals(pixel(fifth), pixel(openAt(5)));
    }

    @Test
    public void turningStopsAtTheFirstAndTheLastPage() {
        // Removing the key checks the default start at page 0.
        preferences.edit().remove("pageNum").commit();
        MainActivity reader = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Page 1 / 693", title(reader));
        clickMenu(reader, R.id.previousPage);
        assertEquals("Page 1 / 693", title(reader));
        clickMenu(reader, R.id.nextPage);
        assertEquals("Page 2 / 693", title(reader));

        // 692 is the last zero-based page of 693, so next must leave the title at "693 / 693".
        reader = openAt(692);
        clickMenu(reader, R.id.nextPage);
        assertEquals("Page 693 / 693", title(reader));
        clickMenu(reader, R.id.previousPage);
        assertEquals("Page 692 / 693", title(reader));
    }

    @Test
    public void theMenuOpensTheDefaultIndexAndTheBookmarks() {
        MainActivity reader = openAt(0);
        Intent index = clickMenu(reader, R.id.pageIndex);
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        // The index is started with no extras at all.
        assertNull(index.getExtras());
        assertEquals(BookmarkActivity.class.getName(),
                clickMenu(reader, R.id.bookmarks).getComponent().getClassName());
    }

    private void bookmark(MainActivity reader, String title) {
        clickMenu(reader, R.id.addBookmark);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog puts a view given through setView into the appcompat custom frame, and its
        // first child is the EditText that addBookmark created.
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, so the commit has happened before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addedBookmarksAreListedWithAnEmptyTitleShownByNumber() {
        // Clears both lists, so only the two bookmarks added here are counted.
        preferences.edit().remove("page").remove("title").commit();
        MainActivity reader = openAt(2);
        bookmark(reader, "Chapter 1");
        clickMenu(reader, R.id.nextPage);
        // An empty title is stored as "", and the bookmark list is expected to show it by position
        // as "Bookmark 2".
        bookmark(reader, "");

        // BookmarkActivity's background work has to run inline for its rows to be filled when
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // Zero-based page 2 is bookmarked as 3. Next then turns to page 3, which is bookmarked as
        // 4.
        assertEquals("Chapter 1|3;Bookmark 2|4;", BookmarkActivityTest.rows(bookmarks));
    }
}
