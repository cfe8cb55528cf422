/*
 * Test helpers that shape the Robolectric device: fixed IMEI and ANDROID_ID values, a granted
 * phone permission, a removed network, and a loop that waits for asynchronous replies.
 */
package com.ant.smasher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

// The phone the tests run the app on
public class Device {
    public static final String IMEI = "356938035643809", ANDROID_ID = "abc123";

    // Runs the main looper until done holds: the HTTP client answers on its own thread, then posts back
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds. The condition is checked once more after the loop, so a
        // condition met on the final pass still passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    // The user grants READ_PHONE_STATE, which shows the IMEI; the ANDROID_ID is set
    public static void grantPhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting the permission alone is not enough for the app to read an IMEI. Tests that skip
        // this call expect the IMEI error toast.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    public static void goOffline() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes Utils.isInternetConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
