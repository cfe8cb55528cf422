/*
 * Process-wide mutable settings that screens share through static fields. Values return to these
 * defaults whenever the process restarts, so ad ids and links hold only what the current run's
 * start reply wrote.
 */
package com.ant.smasher.utils;

import com.ant.smasher.gson.MainResp;

public class Constant {
    // Sent as the Token header of every request to the app's server
    public static String Auth_TOKEN = "smasher-app";
    // Sent as post_token with Start
    public static String TOKEN = "";
    public static int TIMEOUT = 30000;
    public static boolean IS_FIRST_TIME = false;

    // Filled from the Start response
    public static MainResp mainResp;
    public static String BANNER_ADS = "", ADS_TYPE_BANNER = "";
    public static String INTERSTIAL_ADS = "", ADS_TYPE_INTERSTRIAL = "";
    public static String NATIVE_ADS = "", ADS_TYPE_NATIVE = "";
    public static String TELEGRAM = "", VIDEO = "";
}
