/*
 * Checks, under Robolectric, what SplashActivity does on start. A key the server knows leads to
 * GoogleActivity, and the invite code and ad settings from the server's answer are saved. An
 * unknown key or no network gives a toast and no next activity. A past saved date empties the
 * progress table and zeroes index and level, while a second start on the same day leaves new
 * progress alone.
 */
package com.ant.smasher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ant.smasher.Device;
import com.ant.smasher.WithServer;
import com.ant.smasher.database.DatabaseHandler;
import com.ant.smasher.gson.LoginResp;
import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends WithServer {

    /**
     * Saves a ResultData with only auth_key set as the current user; every other field keeps its
     * default.
     */
    static void signedInAs(String authKey) {
        LoginResp.ResultData user = new LoginResp.ResultData();
        user.auth_key = authKey;
        PreferenceManager.setUserData(user);
    }

    @Test
    public void startStoresInviteCodeAndAdsAndOpensAccountPick() throws Exception {
        // Seeds the server's user map directly, copied into a HashMap because Map.of is immutable;
        // key-1 then maps to invite QW7RT2.
        server.users.put("9876543210", new HashMap<>(Map.of("auth_key", "key-1", "user_invite", "QW7RT2")));
        signedInAs("key-1");

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent queued, so getNextStartedActivity below still returns it.
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(GoogleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("mysharedpref", Context.MODE_PRIVATE);
        assertEquals("QW7RT2", prefs.getString("User_invite", null));
        assertEquals(server.adsSecond, prefs.getString("Counter", null));
        assertEquals(server.bannerAds, Constant.BANNER_ADS);
        assertEquals(server.interstitialAds, Constant.INTERSTIAL_ADS);
        assertEquals(server.nativeAds, Constant.NATIVE_ADS);
        assertEquals(server.adSource, Constant.ADS_TYPE_BANNER);
        assertEquals(server.telegram, Constant.TELEGRAM);
        assertEquals(server.videoUrl, Constant.VIDEO);
    }

    @Test
    public void refusedOrOfflineStartToasts() throws Exception {
        signedInAs("unknown-key");
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The expected toast is the server's refusal text for a key that no registered user holds.
        Device.waitFor(refused::isFinishing);
        assertEquals("Unknown user, please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        Device.goOffline();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Asserted without waiting, so the offline toast must already show when setup returns.
        assertEquals("Required Data for Use App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void aNewDayEmptiesTheProgressAndTheSameDayKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHandler(context).getWritableDatabase();
        db.execSQL("INSERT INTO progress (level, task_index) VALUES (2, 5)");
        // A saved date long past makes this start count as a new day; the pattern matches the
        // dd-MM-yyyy check below.
        PreferenceManager.setDate("01-01-2000");
        PreferenceManager.setIndex(5);
        PreferenceManager.setLevel(2);

        // No wait here either: the reset must be done by the time setup returns.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SharedPreferences prefs = context.getSharedPreferences("smasher", Context.MODE_PRIVATE);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "progress"));
        assertEquals(0, prefs.getInt("index", -1));
        assertEquals(0, prefs.getInt("level", -1));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("date", null));

        // Today is now saved, so this same-day start must keep the fresh row.
        db.execSQL("INSERT INTO progress (level, task_index) VALUES (1, 1)");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "progress"));
        db.close();
    }
}
