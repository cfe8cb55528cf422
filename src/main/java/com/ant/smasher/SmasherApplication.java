/*
 * Sets up the shared preference store once per process, before any activity can read or write it.
 */
package com.ant.smasher;

import android.app.Application;

import com.ant.smasher.utils.PreferenceManager;

public class SmasherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
