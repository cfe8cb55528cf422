/*
 * Compares the platform's answer with PERMISSION_GRANTED, so both denied and never-requested
 * states count as still needing the request.
 */
package com.ant.smasher.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {

    // True when READ_PHONE_STATE must still be asked for
    public static boolean isReadPhoneState(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }
}
