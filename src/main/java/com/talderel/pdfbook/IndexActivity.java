/*
 * Shows a list of pages and opens MainActivity at the chosen one. The list comes from a JSON
 * string with an "index" array passed in the intent extras, or, with no extras, is generated for
 * pages 1 to GlobalActivity.totalPages. The parsed array feeds two lists in the same order:
 * pageIndexList of number/name maps for the click handler, and JSONObjects for IndexListAdapter to
 * draw. A tap saves the zero-based page in shared preferences and also passes the one-based number
 * as the "page" extra.
 */
package com.talderel.pdfbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import book.pdf.mayalogic.com.pdfbook.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends AppCompatActivity {

    /**
     * One map per index entry with keys "number" and "name"; the click handler indexes it by list
     * position.
     */
    ArrayList<HashMap<String, String>> pageIndexList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
        
		String indexName = "Page Index";
		String indexData = "";
		Boolean indexRTL = false;
        String indexIcon = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	indexName = extras.getString("indexName");
        	indexData = extras.getString("indexString");
        	indexRTL = extras.getBoolean("indexRTL");
            indexIcon = extras.getString("indexIcon");
		} else {
			// One generated entry per page; for i = 3 the entry is {"pageName":"Page:
			// 3","pageNum":"3","pageIcon":""}.
			String[] data = new String[GlobalActivity.totalPages];
			for (int i = 1; i <= GlobalActivity.totalPages; i++) {
                data[i-1] = "{\"pageName\":\"Page: "+i+"\",\"pageNum\":\""+i+"\",\"pageIcon\":\"\"}";
			}
			// Wrapping the entries as {"index":[...]} lets both sources go through the same
			// parsing below.
			indexData = "{\"index\":["+strJoin(data, ",")+"]}";
		}
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(indexName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);       
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(indexName);

		// The banner is added only when the splash screen set SHOW_ADMOB, and it uses the banner
		// unit id stored there.
		if (Constants.SHOW_ADMOB) {
			LinearLayout linearLayout = findViewById(R.id.adViewLayout);
			final AdView av = new AdView(this);
			av.setAdSize(AdSize.SMART_BANNER);
			av.setAdUnitId(Constants.ADMOB_BANNER_ID);
			av.setVisibility(View.VISIBLE);
			linearLayout.addView(av);
			AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
			av.loadAd(request);
        }

        // Stays null if indexData fails to parse, in which case getArrayListFromJSONArray returns
        // an empty list and no rows are shown.
        JSONArray jsonArray = null;
        pageIndexList = new ArrayList<HashMap<String, String>>();

        try {
            JSONObject jObj = new JSONObject(indexData);
            jsonArray = jObj.getJSONArray("index");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // optString gives "" for a missing key, and an empty number later falls back to
                // page 0 in the click handler.
                String pNum = c.optString("pageNum");
                String pName = c.optString("pageName");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("number", pNum);
                map.put("name", pName);

                // adding HashList to ArrayList
                pageIndexList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<JSONObject> myArrList = getArrayListFromJSONArray(jsonArray);

        ListView pageIndexes = findViewById(R.id.indexListView);
        // IndexListAdapter overrides getView, so the row layout and views are set there.
        pageIndexes.setAdapter(new IndexListAdapter(this, R.layout.index_item_layout,
                R.id.indexPageNum, indexRTL, myArrList, indexIcon));

        pageIndexes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getting values from selected ListItem
                HashMap<String, String> indexEntry = pageIndexList.get(position);

                Intent indexIntent = new Intent(IndexActivity.this,MainActivity.class);
                // The extra carries the one-based page string, while the preference below stores
                // the zero-based int.
                indexIntent.putExtra("page", indexEntry.get("number"));
                Constant.pref = getApplicationContext().getSharedPreferences(
                        getPackageName(), MODE_PRIVATE);
                Constant.editor = Constant.pref.edit();

                int pageNum = 0;
                try {
                    // For example "12" becomes 11; an empty or non-numeric number falls back to 0,
                    // the first page.
                    pageNum = Integer.parseInt(indexEntry.get("number")) - 1;
                } catch (Exception e) {
                    pageNum = 0;
                }
                Constant.editor.putInt("pageNum", pageNum);
                // commit stores the value synchronously, before MainActivity starts.
                Constant.editor.commit();
                startActivity(indexIntent);
                finish();
            }
        });

	}


    /**
     * Puts the separator only between items: ["a","b","c"] with "," gives "a,b,c", and an empty
     * array gives "".
     */
    private static String strJoin(String[] list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, l = list.length; i < l; i++) {
            if (i > 0)
                builder.append(separator);
            builder.append(list[i]);
        }

        return builder.toString();
    }


    private JSONArray getJSonData(String jsonFileName) {
        JSONArray jArray = null;
        try {
            InputStream is = getResources().getAssets().open(jsonFileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");

            jArray = new JSONArray(json);

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }

    /**
     * Null input gives an empty list. If an element is not an object, the exception is printed and
     * the list keeps only the elements before it.
     */
    private ArrayList<JSONObject> getArrayListFromJSONArray(JSONArray jsonArray) {
        ArrayList<JSONObject> jArrayList = new ArrayList<JSONObject>();
        if (jsonArray != null) {
            try {
                for (int i=0;i<jsonArray.length();i++){
                    jArrayList.add(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jArrayList;
    }


}
