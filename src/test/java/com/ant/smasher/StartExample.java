/*
 * Runs the launcher against the local server and prints what it produced: the screen it opened,
 * the invite code and ad counter stored in the mysharedpref preferences, and the banner ad id and
 * telegram link taken from the start reply.
 */
package com.ant.smasher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.ant.smasher.activity.SplashActivity;
import com.ant.smasher.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start: the server from stubs/, then the launcher under Robolectric. Not a test.
@RunWith(RobolectricTestRunner.class)
public class StartExample extends WithServer {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until Splash has started its next screen, running the main looper so that server
        // replies get delivered.
        Device.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        SharedPreferences prefs = splash.getSharedPreferences("mysharedpref", Context.MODE_PRIVATE);
        System.out.println("opened: " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName()
                + "\ninvite code: \"" + prefs.getString("User_invite", null) + "\""
                + "\nad counter: " + prefs.getString("Counter", null) + " s"
                + "\nbanner ad: " + Constant.BANNER_ADS + "\ntelegram: " + Constant.TELEGRAM);
    }
}
