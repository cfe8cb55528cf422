/*
 * Exercises sign-in against the local server: field checks that run before any permission request,
 * the phone permission step, and what a granted, denied, unknown or offline attempt leaves behind.
 * Success must finish the screen, open Main_secActivity and store the auth key, the IMEI and a
 * logged flag.
 */
package com.ant.smasher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.ant.smasher.Device;
import com.ant.smasher.R;
import com.ant.smasher.WithServer;
import com.ant.smasher.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends WithServer {

    /**
     * Builds a fresh sign-in screen, fills the mobile and password, and taps sign in.
     */
    static SignInActivity signIn(String mobile, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.tvSingIn).performClick();
        return activity;
    }

    @Test
    public void registeredMobileSignsInOnceThePermissionIsGranted() throws Exception {
        // The seeded user has this mobile and this device's IMEI, so the server can accept the
        // sign-in.
        server.users.put("9876543210", new HashMap<>(Map.of("mobile", "9876543210", "user_imei", Device.IMEI, "auth_key", "key-3")));
        SignInActivity activity = signIn("9876543210", "secret1");
        // Sign-in requests the phone and contacts permissions together in one request.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the permission dialog

        Device.grantPhoneState();
        // Only the phone state result is delivered, and that is enough to continue.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Success is signalled by the screen finishing, so the wait runs until then.
        Device.waitFor(activity::isFinishing);

        assertEquals(Main_secActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("key-3", PreferenceManager.getAuthKey());
        assertEquals(Device.IMEI, PreferenceManager.getIEMI());
        // The logged flag lives in SignInActivity's own preference file, separate from
        // PreferenceManager's.
        assertEquals("logged", activity.getSharedPreferences(SignInActivity.PREFS_NAME, 0).getString("logged", null));
    }

    @Test
    public void emptyFieldsUnknownMobileAndOfflineAreRefused() throws Exception {
        // An empty mobile or password is refused by toast before any permission request.
        assertNull(shadowOf(signIn("", "secret1")).getLastRequestedPermission());
        assertEquals("Please enter Mobile No", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn("9876543210", "")).getLastRequestedPermission());
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());

        SignInActivity denied = signIn("9876543210", "secret1");
        shadowOf(denied).getNextStartedActivity(); // the permission dialog
        // A denied permission opens nothing.
        denied.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(denied).getNextStartedActivity());

        // From here on the permission is granted, so any refusal comes from the server or the
        // network.
        Device.grantPhoneState();

        SignInActivity unknown = signIn("9000000002", "secret1");
        // An unregistered mobile gets the server's message and the screen stays open.
        Device.waitFor(() -> "No user with this mobile number on this device".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());

        // Offline, the refusal comes at once, with no wait.
        Device.goOffline();
        signIn("9000000002", "secret1");
        assertEquals("Required Data for Use App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheirScreensAndBackGoesHome() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The forgot-password icon and the register link each open their own screen.
        activity.findViewById(R.id.img_forgotpassword).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back starts a home-category intent, sending the user to the launcher.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
