package com.talderel.pdfbook;

/**
 * App-wide settings; Activity_Splash overwrites most of these from the remote file.
 */
public class Constants
{
    //Application Settings
    public static String APP_ID = "3625";

    //Application
    public static String S3_URL = "http://appsettings.example/settings/"+Constants.APP_ID+".json";

    //AppBrain
    public static boolean SHOW_APPBRAIN = false;

    //Admob
    public static boolean SHOW_ADMOB = false;
    /**
     * Empty until the remote settings supply IDs.
     */
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_BANNER_ID = "";
    public static String ADMOB_INTERSTITIAL_ID = "";

    //Interstitial Ad Display Settings
    public static int INTERSTITIAL_INTERVAL = 30;
    /**
     * Volatile so a write from one thread is seen by others.
     */
    public static volatile long INTERSTITIAL_DISPLAYED_AT = 0; //Last time interstitial ad shown
}
