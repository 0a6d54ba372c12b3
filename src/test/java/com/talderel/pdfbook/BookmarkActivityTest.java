/*
 * Robolectric tests of BookmarkActivity. Each test seeds the "page" and "title" JSON lists in the
 * package-named preferences, builds the activity, and checks the listed rows, the empty view, a
 * tap and the delete dialog. The @Before method makes paused AsyncTasks run on the calling thread,
 * so the list is filled by the time setup() returns. rows is shared with MainActivityTest to read
 * the list as text.
 */
package com.talderel.pdfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import book.pdf.mayalogic.com.pdfbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    private SharedPreferences preferences;

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        // This is the preferences file MainActivity writes, so whatever is put here is what
        // BookmarkActivity reads.
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private BookmarkActivity openWith(String pages, String titles) {
        // commit, not apply, so both values are stored before the activity is built and reads
        // them.
        preferences.edit().putString("page", pages).putString("title", titles).commit();
        return Robolectric.buildActivity(BookmarkActivity.class).setup().get();
    }

    /** Each row as "title|page". */
    static String rows(BookmarkActivity bookmarks) {
        ListView list = (ListView) bookmarks.findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        // A list with no adapter yields "", the same as an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is written as title|page followed by ";", so two entries read like
            // "A|3;B|7;".
            rows.append(((TextView) row.findViewById(R.id.title)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.link)).getText()).append(';');
        }
        return rows.toString();
    }

    private void longPressFirstAndAnswer(BookmarkActivity bookmarks, int button) {
        ListView list = (ListView) bookmarks.findViewById(R.id.listView);
        // Calls the long-click listener directly for position 0, passing a null view and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the pressed button posted to the main looper before the caller reads the
        // rows.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storedBookmarksAreListedAndATapOpensTheReaderAtThatPage() {
        BookmarkActivity bookmarks = openWith("[\"3\",\"7\"]", "[\"\",\"Chapter 2\"]");
        // The first title is empty, so that row is expected as "Bookmark 1", numbered by its
        // one-based position.
        assertEquals("Bookmark 1|3;Chapter 2|7;", rows(bookmarks));

        shadowOf((ListView) bookmarks.findViewById(R.id.listView)).performItemClick(1);
        // Tapping row 1, stored page "7", is expected to save pageNum 6, which is the one-based
        // page minus one.
        assertEquals(6, preferences.getInt("pageNum", -1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(bookmarks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoBookmarksTheEmptyViewIsOnScreen() {
        // Nothing is seeded here, and Robolectric gives each test fresh preferences, so no
        // bookmarks are stored.
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        View empty = bookmarks.findViewById(R.id.emptyList);
        assertTrue(empty.isShown());
        assertTrue(empty.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void yesDeletesTheLongPressedBookmarkFromBothListsAndNoKeepsIt() {
        BookmarkActivity bookmarks = openWith("[\"3\",\"7\"]", "[\"\",\"Chapter 2\"]");
        // NO is pressed first and both rows must survive it. Then YES removes position 0 from both
        // stored lists.
        longPressFirstAndAnswer(bookmarks, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Bookmark 1|3;Chapter 2|7;", rows(bookmarks));

        longPressFirstAndAnswer(bookmarks, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Chapter 2|7;", rows(bookmarks));
        assertEquals("[\"7\"]", preferences.getString("page", null));
        assertEquals("[\"Chapter 2\"]", preferences.getString("title", null));
    }
}
