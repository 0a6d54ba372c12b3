/*
 * Application subclass holding static values; IndexActivity reads totalPages to build its default
 * page list.
 */
package com.talderel.pdfbook;

import android.app.Application;

public class GlobalActivity extends Application {


	public static int totalPages = 693;
	public static boolean showAdmob;

	public static int interstitialAdInterval = 30000;
    public static volatile long lastTimeAdShown = 0;
    private static volatile long lastTimeAdFail=0;

}
