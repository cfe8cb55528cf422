/*
 * Static wrapper over one private SharedPreferences file holding the device IMEI, a date, the task
 * index and level, and the signed-in user. Every method other than init uses prefs, which is null
 * until init runs, so calling them first throws a NullPointerException. Missing strings read back
 * as the empty string.
 */
package com.ant.smasher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ant.smasher.gson.LoginResp;
import com.google.gson.Gson;

public class PreferenceManager {
    private static final String PREF_NAME = "smasher";
    private static SharedPreferences prefs;

    // Called by the application before any activity starts
    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getIEMI() {
        return prefs.getString("imei", "");
    }

    public static void setIEMI(String imei) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        prefs.edit().putString("imei", imei).apply();
    }

    public static String getDate() {
        return prefs.getString("date", "");
    }

    public static void setDate(String date) {
        prefs.edit().putString("date", date).apply();
    }

    public static void setIndex(int index) {
        prefs.edit().putInt("index", index).apply();
    }

    public static void setLevel(int level) {
        prefs.edit().putInt("level", level).apply();
    }

    public static void setUserData(LoginResp.ResultData userData) {
        // The auth key is stored both inside the JSON and under its own key, so getAuthKey needs
        // no parsing.
        prefs.edit().putString("user_data", new Gson().toJson(userData))
                .putString("auth_key", userData.auth_key).apply();
    }

    public static String getAuthKey() {
        return prefs.getString("auth_key", "");
    }
}
