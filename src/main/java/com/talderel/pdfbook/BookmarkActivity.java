/*
 * Lists bookmarks kept in the app's private SharedPreferences as two parallel JSON string arrays,
 * "page" and "title". A tap opens MainActivity at that page, and a long press offers to delete the
 * bookmark. LoadBookmarks rebuilds the list when the screen is created, on pull-to-refresh and
 * after a delete, and its onPostExecute stops the refresh spinner. Entry i of "page" pairs with
 * entry i of "title", and rows are added in array order, so a list position is also the array
 * index. Opening a bookmark works by saving a zero-based "pageNum" in the same preferences file
 * that IndexActivity writes.
 */
package com.talderel.pdfbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import book.pdf.mayalogic.com.pdfbook.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookmarkActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Empty-state view, handed to the ListView in LoadBookmarks.
     */
    LinearLayout linearLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rebuilt on each load, with one map per bookmark keyed by TAG_TITLE and TAG_PAGE, in the same
     * order as the stored arrays.
     */
    ArrayList<HashMap<String, String>> listRowData;
    /**
     * Map keys that SimpleAdapter binds to R.id.title and R.id.link; the click handler reads
     * TAG_PAGE back from the row map.
     */
    public static String TAG_TITLE = "title";
    public static String TAG_PAGE = "page";
    ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("BOOKMARKS");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = findViewById(R.id.listView);
        linearLayout = findViewById(R.id.emptyList);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadBookmarks().execute();
            }
        });

        // First load; later loads come from the refresh listener and from deleteBookmark.
        new LoadBookmarks().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is the HashMap that LoadBookmarks stored for this row.
                Object listItem = listView.getAdapter().getItem(position);
                if (listItem instanceof Map) {
                    Map map = (Map) listItem;
                    Intent i = new Intent(BookmarkActivity.this, MainActivity.class);
                    try {
                        // Constant.pref and Constant.editor are static fields shared with
                        // IndexActivity, which assigns them the same way before saving the page.
                        Constant.pref = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        Constant.editor = Constant.pref.edit();
                        String linkText = String.valueOf(map.get(TAG_PAGE));
                        // Stored pages are one-based strings; for example "12" is saved as pageNum
                        // 11. If parsing fails, the catch leaves the saved page unchanged and
                        // MainActivity still opens.
                        int pageNum = Integer.parseInt(linkText);
                        Constant.editor.putInt("pageNum", pageNum - 1);
                        // commit writes synchronously, so the new pageNum is stored before
                        // MainActivity is started.
                        Constant.editor.commit();
                    } catch (Exception e) {
                    }
                    startActivity(i);
                    finish();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                Object listItem = listView.getAdapter().getItem(position);
                if (listItem instanceof Map) {
                    // The list position is passed on as the index into both stored arrays.
                    deleteBookmark(position);
                }
                // Returning true marks the long press as handled.
                return true;
            }
        });

    }

    /**
     * Asks for confirmation first; NO only closes the dialog. YES re-reads both arrays, removes
     * the element at position from each, saves both and reloads the list. If either key is absent,
     * nothing is removed.
     */
    private void deleteBookmark(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("DELETE")
                .setMessage("Confirm that you want to delete this bookmark?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences mySharedPreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String baPage = mySharedPreference.getString("page", null);
                        String baTitle = mySharedPreference.getString("title", null);
                        if (baPage != null && baTitle != null) {
                            Gson gson = new Gson();
                            ArrayList<String> bookmarkedPage = gson.fromJson(baPage, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            ArrayList<String> bookmarkedTitle = gson.fromJson(baTitle, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            // Removing the same index from both arrays keeps them paired: pages
                            // ["3","10","25"] with titles ["a","","c"] and position 1 become
                            // ["3","25"] and ["a","c"].
                            bookmarkedPage.remove(position);
                            bookmarkedTitle.remove(position);
                            SharedPreferences.Editor preferencesEditor = mySharedPreference.edit();
                            String updatePageList = new Gson().toJson(bookmarkedPage);
                            String updateTitleList = new Gson().toJson(bookmarkedTitle);
                            preferencesEditor.putString("page", updatePageList);
                            preferencesEditor.putString("title", updateTitleList);
                            // apply updates the in-memory preferences at once, so the
                            // LoadBookmarks started next reads the shortened arrays.
                            preferencesEditor.apply();
                            new LoadBookmarks().execute();
                        }
                        dialog.dismiss();
                    }})
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads the stored arrays and sets up the adapter and empty view; onPostExecute only ends the
     * refresh animation.
     */
    private class LoadBookmarks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // The work is posted to the UI thread because it sets the adapter and view visibility;
            // doInBackground returns as soon as the Runnable is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences mySharedPreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    String baPage = mySharedPreference.getString("page", null);
                    String baTitle = mySharedPreference.getString("title", null);
                    listRowData = new ArrayList<HashMap<String, String>>();
                    if (baPage != null && baTitle != null) {
                        Gson gson = new Gson();
                        ArrayList<String> bookmarkedPage = gson.fromJson(baPage, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        ArrayList<String> bookmarkedTitle = gson.fromJson(baTitle, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        for (int i = 0; i < bookmarkedPage.size(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // A blank title is shown by its one-based position, so an empty second
                            // title reads "Bookmark 2". The loop runs over the page array, so the
                            // title array must be at least as long.
                            if (bookmarkedTitle.get(i).length() == 0)
                                map.put(TAG_TITLE, "Bookmark " + (i + 1));
                            else
                                map.put(TAG_TITLE, bookmarkedTitle.get(i));
                            map.put(TAG_PAGE, bookmarkedPage.get(i));
                            listRowData.add(map);
                        }

                        adapter = new SimpleAdapter(
                                BookmarkActivity.this, listRowData,
                                R.layout.bookmark_list_row, new String[]{
                                TAG_TITLE, TAG_PAGE
                        }, new int[]{
                                R.id.title, R.id.link
                        });
                        listView.setAdapter(adapter);
                    }
                    // Once set as the empty view, the ListView shows linearLayout only while the
                    // adapter is missing or empty and hides it otherwise.
                    linearLayout.setVisibility(View.VISIBLE);
                    listView.setEmptyView(linearLayout);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after both pull-to-refresh and programmatic loads, clearing the spinner in
            // either case.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
