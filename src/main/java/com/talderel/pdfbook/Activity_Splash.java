/*
 * Shows the splash layout, fetches a JSON settings object over HTTP on a background thread and
 * copies the recognised fields into the static Constants fields, then opens IndexActivity and
 * closes itself. Loading.doInBackground opens the connection and hands a JsonReader to readApp,
 * and onPostExecute then starts the index screen on the UI thread. The index screen opens whether
 * or not the fetch worked, because any Exception is caught and printed. Settings missing from the
 * response keep their Constants defaults, so later screens read either fetched values or those
 * defaults.
 */
package com.talderel.pdfbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.JsonReader;

import book.pdf.mayalogic.com.pdfbook.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Activity_Splash extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        //Load Settings
        new Loading().execute();
    }

    /**
     * Takes no input, reports no progress and returns nothing; all of its output lands in
     * Constants as side effects of readApp.
     */
    public class Loading extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Constants.S3_URL is concatenated once, when Constants is initialised, so the new
                // APP_ID that readApp may store does not change the address used here.
                URL url = new URL(Constants.S3_URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try
                {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // The reader is parsed inside this try, while the stream is still open, before
                    // the finally block disconnects.
                    JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                    //now pass this JsonReader to another function
                    readApp(reader);
                }
                finally
                {
                    urlConnection.disconnect();
                }
            }
            catch (Exception err)
            {
                // If parsing fails partway, keys read before the failure are already stored in
                // Constants and the rest keep their defaults.
                err.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            Intent intent = new Intent(getBaseContext(), IndexActivity.class);
            startActivity(intent);
            // Removing the splash from the back stack means Back from the index screen does not
            // return here.
            finish();
        }
    }

    /**
     * Expects one top-level JSON object and reads its name/value pairs in order; unknown keys are
     * skipped. Each known value is read with nextString, which accepts string or number tokens, so
     * a JSON boolean or null there throws and leaves the remaining keys unread.
     */
    public void readApp (JsonReader reader) throws Exception
    {
        reader.beginObject();

        List<String> pdfBooks = new ArrayList<>();
        List<String> pdfDrawables = new ArrayList<>();

        while (reader.hasNext())
        {
            String name = reader.nextName();

            if (name.equals("app_id"))
            {
                Constants.APP_ID = reader.nextString();
                continue;
            }
            else if (name.equals("enable_admob"))
            {
                String admob_setting = reader.nextString();

                // Only the text "1" turns the flag on: "1" or the number 1 (read as "1") gives
                // true, while "0", "true" or "" give false.
                if (admob_setting != null && admob_setting.equals("1"))
                {
                    Constants.SHOW_ADMOB = true;
                }
                else
                {
                    Constants.SHOW_ADMOB = false;
                }

                continue;
            }
            else if (name.equals("enable_appbrain"))
            {
                String appbrain_setting = reader.nextString();

                // Same rule as enable_admob: only "1" sets SHOW_APPBRAIN to true.
                if (appbrain_setting != null && appbrain_setting.equals("1"))
                {
                    Constants.SHOW_APPBRAIN = true;
                }
                else
                {
                    Constants.SHOW_APPBRAIN = false;
                }

                continue;

            }
            else if (name.equals("admob_app_id"))
            {
                Constants.ADMOB_APP_ID = reader.nextString();

                continue;
            }
            else if (name.equals("admob_banner_id"))
            {
                // IndexActivity uses this value as the banner ad unit id when SHOW_ADMOB is true.
                Constants.ADMOB_BANNER_ID = reader.nextString();

                continue;
            }
            else if (name.equals("admob_interstitial_id"))
            {
                Constants.ADMOB_INTERSTITIAL_ID = reader.nextString();

                continue;

            }
            else
            {
                // skipValue consumes a whole value, including nested objects or arrays, so the
                // loop stays positioned on the next name.
                reader.skipValue();
            }
        }

        // Consumes the closing brace; anything after the top-level object is not read.
        reader.endObject();
    }


}
