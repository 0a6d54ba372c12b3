/*
 * Robolectric tests of IndexActivity. One test uses no extras, one passes a caller's JSON index
 * with a title and the RTL flag, and one turns ads on. Rows are built through the adapter's
 * getView rather than read from laid-out children, so any position can be checked. A tap is
 * expected to store the zero-based page as pageNum, start MainActivity and finish the index.
 */
package com.talderel.pdfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import book.pdf.mayalogic.com.pdfbook.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private static View row(IndexActivity index, int position) {
        ListView list = index.findViewById(R.id.indexListView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconAlignParentRight(View row) {
        // RelativeLayout keeps its rules in an array indexed by verb. 0 means the rule is unset;
        // any other value means the icon is aligned to the parent's right.
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.imgIcon).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT];
    }

    @Test
    public void defaultIndexListsEveryPageAndATapOpensTheReaderThere() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = index.findViewById(R.id.indexListView);
        assertEquals("Page Index", index.getSupportActionBar().getTitle());
        // Without extras the test expects one row per page: 693 rows, with the last at position
        // 692 labelled "Page: 693".
        assertEquals(693, list.getAdapter().getCount());
        assertEquals("Page: 693", text(row(index, 692), R.id.indexPageName));
        assertEquals("693", text(row(index, 692), R.id.indexPageNum));
        assertEquals(0, iconAlignParentRight(row(index, 0)));

        // Position 41 is the 42nd row, and pageNum 41 is expected to be stored.
        shadowOf(list).performItemClick(41);
        assertEquals(41, index.getSharedPreferences(index.getPackageName(), Context.MODE_PRIVATE)
                .getInt("pageNum", -1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // The index is expected to finish itself after starting the reader.
        assertTrue(index.isFinishing());
    }

    @Test
    public void callersIndexShowsItsTitleAndRowsWithTheIconOnTheRightInRtl() {
        // The first entry has no pageNum: it still shows its name and keeps the later rows in step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("indexName", "Chapters")
                .putExtra("indexString", "{\"index\":[{\"pageName\":\"One\"},"
                        + "{\"pageName\":\"Two\",\"pageNum\":\"9\"}]}")
                .putExtra("indexRTL", true)
                .putExtra("indexIcon", "ic_arrow_back.png");
        // indexRTL true is expected to put the icon on the right, and indexIcon names a file whose
        // drawable must load.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        assertEquals("Chapters", index.getSupportActionBar().getTitle());
        assertEquals(2, ((ListView) index.findViewById(R.id.indexListView)).getAdapter().getCount());
        View second = row(index, 1);
        assertEquals("Two", text(second, R.id.indexPageName));
        assertEquals("9", text(second, R.id.indexPageNum));
        // A nonzero rule confirms the right alignment in RTL; the default test expects 0 for row
        // 0.
        assertNotEquals(0, iconAlignParentRight(second));
        assertNotNull(((ImageView) second.findViewById(R.id.imgIcon)).getDrawable());
        assertEquals("One", text(row(index, 0), R.id.indexPageName));

        shadowOf((ListView) index.findViewById(R.id.indexListView)).performItemClick(1);
        // The entry's pageNum is the string "9", and the tap is expected to store 8, the
        // zero-based page.
        assertEquals(8, index.getSharedPreferences(index.getPackageName(), Context.MODE_PRIVATE)
                .getInt("pageNum", -1));
    }

    @Test
    public void withAdsOnTheIndexAddsABanner() {
        // Constants.SHOW_ADMOB is static and outlives the test, so the finally block puts it back
        // to false for the tests that follow.
        Constants.SHOW_ADMOB = true;
        try {
            IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            LinearLayout adViewLayout = index.findViewById(R.id.adViewLayout);
            // Exactly one child, an AdView, is expected in adViewLayout.
            assertEquals(1, adViewLayout.getChildCount());
            assertTrue(adViewLayout.getChildAt(0) instanceof AdView);
        } finally {
            Constants.SHOW_ADMOB = false;
        }
    }
}
