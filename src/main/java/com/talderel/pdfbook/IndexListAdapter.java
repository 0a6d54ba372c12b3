/*
 * Draws each index row from a JSONObject, showing its pageNum, its pageName and an icon, and
 * mirrors the row when rtl is set. Each getView call inflates a fresh row and rewrites the
 * RelativeLayout rules of its three views. In rtl mode the icon sits at the right with the name to
 * its left; otherwise the number sits at the right and the name to the right of the icon. The icon
 * is the entry's own pageIcon when non-empty, otherwise the adapter-wide icon, looked up as a
 * drawable by the part of its name before the first dot.
 */
package com.talderel.pdfbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import book.pdf.mayalogic.com.pdfbook.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexListAdapter extends ArrayAdapter<JSONObject> {

    Context context;
    int layoutResource;
    boolean rtl = false;
    /**
     * Fallback icon name for entries without a non-empty pageIcon; an empty string means no
     * fallback.
     */
    String icon;
    /**
     * The same list passed to the superclass; getView reads the entry for each position from it.
     */
    ArrayList<JSONObject> list;


    public IndexListAdapter(Context c, int resource, int textViewResourceId, boolean rtl,
                            ArrayList<JSONObject> objects, String icon) {
        super(c, resource, textViewResourceId, objects);
        this.context = c;
        this.layoutResource = resource;
        this.rtl = rtl;
        this.icon = icon;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so the rules added below start from the XML layout
        // instead of piling onto a recycled view.
        View row = inflater.inflate(layoutResource, parent, false);
        TextView txtIndexPageNum = row.findViewById(R.id.indexPageNum);
        TextView txtIndexPageName = row.findViewById(R.id.indexPageName);

        ImageView img = row.findViewById(R.id.imgIcon);
        RelativeLayout.LayoutParams indexPageNameLayoutParams = (RelativeLayout.LayoutParams)txtIndexPageName.getLayoutParams();
        RelativeLayout.LayoutParams indexPageNumberLayoutParams = (RelativeLayout.LayoutParams)txtIndexPageNum.getLayoutParams();
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)img.getLayoutParams();

        if (rtl) {
            indexPageNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imgIcon);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // An anchor of 0 removes the rule, so the page number no longer sticks to the right
            // edge in rtl mode.
            indexPageNumberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            try {
                // The 15-pixel gap beside the name is added only when this row will show an icon.
                if ((list.get(position).has("pageIcon") && (list.get(position).getString("pageIcon").length() > 0)) || (icon.length() > 0))
                    indexPageNameLayoutParams.setMargins(0,0,15,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Clears right alignment so the icon stays at the start of the row.
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            indexPageNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgIcon);
            indexPageNumberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            try {
                if ((list.get(position).has("pageIcon") && (list.get(position).getString("pageIcon").length() > 0)) || (icon.length() > 0))
                    indexPageNameLayoutParams.setMargins(15,0,0,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        txtIndexPageName.setLayoutParams(indexPageNameLayoutParams);
        txtIndexPageNum.setLayoutParams(indexPageNumberLayoutParams);

        try {
            String iconStr = "";
            if ((list.get(position).has("pageIcon") && (list.get(position).getString("pageIcon").length() > 0)))
                iconStr = list.get(position).getString("pageIcon");
            else if (icon.length() > 0)
                iconStr = icon;
            // split takes a regular expression, so the dot is escaped: "book.png" gives "book",
            // and "" gives "", which matches no drawable.
            String[] splitIconStr = iconStr.split("\\.");
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier(splitIconStr[0], "drawable", context.getPackageName());
            // optString shows "" for a missing pageNum or pageName rather than throwing.
            txtIndexPageNum.setText(list.get(position).optString("pageNum"));
            txtIndexPageName.setText(list.get(position).optString("pageName"));
            img.setImageResource(resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }
    
}
