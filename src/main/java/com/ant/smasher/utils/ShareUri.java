/*
 * Opens the system chooser with plain text naming the app plus its store listing link, built from
 * the running package name.
 */
package com.ant.smasher.utils;

import android.app.Activity;
import android.content.Intent;

import com.ant.smasher.R;

public class ShareUri {

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
