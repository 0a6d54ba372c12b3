/*
 * Opens book.pdf from the assets with PDFBox and renders one page at a time into pageView. The
 * page on screen is kept in Constant.defaultPage, and the previous and next menu items read it to
 * turn pages within 0 to totalPage - 1. onCreate must set Constant.pref, load the document and set
 * Constant.totalPage before the first showPage, because the title and the page bounds read them.
 * Bookmarks are two JSON string lists in the same preferences, read whole and rewritten whole on
 * each save.
 */
package com.talderel.pdfbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import book.pdf.mayalogic.com.pdfbook.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads the book: shows the zero-based page stored as "pageNum" in the package-named preferences,
 * turns pages, opens the page index and the bookmarks, and bookmarks the page shown.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate and closed in onDestroy; renderer draws from it, so it has to stay open
     * while pages are shown.
     */
    PDDocument document;
    PDFRenderer renderer;
    ImageView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pageView = findViewById(R.id.pageView);

        // Set before anything reads Constant.pref: the stored page below and addBookmark both go
        // through it. The file is named after the package, the same file the tests seed.
        Constant.pref = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // PDFBox on Android needs its resources initialised before a document is loaded.
        PDFBoxResourceLoader.init(getApplicationContext());
        try {
            document = PDDocument.load(getAssets().open("book.pdf"));
        } catch (IOException e) {
            // A failed open is rethrown, so the activity is not created with document and renderer
            // left null.
            throw new IllegalStateException("The book could not be opened", e);
        }
        renderer = new PDFRenderer(document);
        // Read once here; both the title and the next-page bound use it.
        Constant.totalPage = document.getNumberOfPages();
        // With no stored key the reader starts at page 0, shown as "Page 1 / 693" for a 693-page
        // book.
        showPage(Constant.pref.getInt("pageNum", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the zero-based page and its one-based number in the title.
     */
    private void showPage(int page) {
        // Stored before rendering, so the title and the turn bounds follow the new page even when
        // the render fails.
        Constant.defaultPage = page;
        // The title is one-based: zero-based page 4 of 693 reads "Page 5 / 693".
        getSupportActionBar().setTitle("Page " + (page + 1) + " / " + Constant.totalPage);
        try {
            // Renders on the calling thread; a failed render is only logged, and the previous
            // bitmap stays on screen.
            pageView.setImageBitmap(renderer.renderImage(page));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.previousPage:
                // The guards keep the page within 0 to totalPage - 1. At page 0, previous does
                // nothing, and at the last page, next does nothing. Both still return true, so the
                // click is consumed.
                if (Constant.defaultPage > 0)
                    showPage(Constant.defaultPage - 1);
                return true;
            case R.id.nextPage:
                if (Constant.defaultPage < Constant.totalPage - 1)
                    showPage(Constant.defaultPage + 1);
                return true;
            case R.id.pageIndex:
                // No extras are put on this intent.
                startActivity(new Intent(this, IndexActivity.class));
                return true;
            case R.id.bookmarks:
                startActivity(new Intent(this, BookmarkActivity.class));
                return true;
            case R.id.addBookmark:
                addBookmark();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a title, then appends the one-based page and the title to the parallel "page" and
     * "title" lists that BookmarkActivity reads; an empty title is kept as it is.
     */
    private void addBookmark() {
        // Stored one-based, so zero-based page 2 is bookmarked as "3". The same value is shown in
        // the dialog title.
        Constant.favPage = String.valueOf(Constant.defaultPage + 1);
        final EditText titleInput = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("BOOKMARK PAGE " + Constant.favPage)
                .setView(titleInput)
                .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        // A missing key reads as "[]", so the first bookmark starts from two empty
                        // lists. Both lists are appended once each, which keeps page i paired with
                        // title i.
                        ArrayList<String> bookmarkedPage = gson.fromJson(Constant.pref.getString("page", "[]"), listType);
                        ArrayList<String> bookmarkedTitle = gson.fromJson(Constant.pref.getString("title", "[]"), listType);
                        bookmarkedPage.add(Constant.favPage);
                        bookmarkedTitle.add(titleInput.getText().toString());
                        // Both lists go into one editor and one commit, so they are written
                        // together and stay the same length.
                        Constant.editor = Constant.pref.edit();
                        Constant.editor.putString("page", gson.toJson(bookmarkedPage));
                        Constant.editor.putString("title", gson.toJson(bookmarkedTitle));
                        // commit writes synchronously before the dialog closes, so a
                        // BookmarkActivity opened right after sees the new entry.
                        Constant.editor.commit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
