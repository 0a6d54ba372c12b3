/*
 * Static fields shared between screens; the list screens assign pref and editor before saving
 * pageNum.
 */
package com.talderel.pdfbook;

import android.content.SharedPreferences;

public class Constant {

    public static SharedPreferences pref;
    public static String favPage;
    public static int defaultPage;
    public static int totalPage;
    public static SharedPreferences.Editor editor;
}
