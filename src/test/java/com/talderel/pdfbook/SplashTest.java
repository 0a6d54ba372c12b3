/*
 * Robolectric tests of Activity_Splash, which reads settings into the static Constants fields,
 * then opens IndexActivity and finishes. Background work runs inline. The ad fields are reset
 * before each test because Constants is static and shared by every test in the run.
 */
package com.talderel.pdfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.JsonReader;

import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Constants.SHOW_ADMOB = false;
        Constants.ADMOB_BANNER_ID = "";
    }

    private Intent startSplash() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        assertTrue(splash.isFinishing());
        // Returns the intent the splash started, which each test expects to point at
        // IndexActivity.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void servedSettingsAreTakenThenTheIndexOpens() throws Exception {
        HttpServer server = SettingsServer.start();
        try {
            Intent next = startSplash();
            assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(Constants.SHOW_ADMOB);
            assertFalse(Constants.SHOW_APPBRAIN);
            assertEquals("local-banner", Constants.ADMOB_BANNER_ID);
            assertEquals("local-interstitial", Constants.ADMOB_INTERSTITIAL_ID);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNothingListeningTheDefaultsStayAndTheIndexOpens() throws Exception {
        // Starting and stopping the server at once points Constants.S3_URL at a port with nothing
        // listening, so the fetch fails.
        SettingsServer.start().stop(0);
        Intent next = startSplash();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Constants.SHOW_ADMOB);
        // The failed fetch leaves the values set in the @Before method untouched.
        assertEquals("", Constants.ADMOB_BANNER_ID);
    }

    @Test
    public void onlyOneTurnsAFlagOnAndUnknownKeysAreSkipped() throws Exception {
        Constants.SHOW_ADMOB = true;
        // readApp is called directly on a JsonReader, so no network is involved. SHOW_ADMOB is set
        // true beforehand, and "true" is expected to clear it while "1" sets SHOW_APPBRAIN. The
        // nested "books" array is skipped, and admob_app_id after it is still read.
        new Activity_Splash().readApp(new JsonReader(new StringReader(
                "{\"enable_admob\":\"true\",\"books\":[{\"a\":1}],\"enable_appbrain\":\"1\",\"admob_app_id\":\"x\"}")));
        assertFalse(Constants.SHOW_ADMOB);
        assertTrue(Constants.SHOW_APPBRAIN);
        assertEquals("x", Constants.ADMOB_APP_ID);
        // Reset because the flag is static and would carry into later tests.
        Constants.SHOW_APPBRAIN = false;
    }
}
