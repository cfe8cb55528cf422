/*
 * Drives the account picker, the register form, the hint test screen and the quick register screen
 * under Robolectric against the local server. Helpers play the picker's answer, fill and submit
 * forms, and read field text or errors. encMsg rebuilds the expected encrypted message
 * independently of the activities. Each test checks both what the screen shows and what, if
 * anything, reached server.users, including that refused or offline attempts store nothing.
 */
package com.ant.smasher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ant.smasher.Device;
import com.ant.smasher.R;
import com.ant.smasher.WithServer;
import com.ant.smasher.utils.PreferenceManager;
import com.google.android.gms.auth.api.credentials.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

// Account pick, Register, Hint test and Quick register
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends WithServer {
    /**
     * Has an id and a display name but no profile picture.
     */
    static final Credential ACCOUNT = new Credential.Builder("ann@example.com").setName("Ann Lee").build();

    // Plays the account picker that the activity asked for: hands back the account, or none
    static Intent pick(Activity activity, Credential account) {
        // The activity asks for the picker in onCreate, so after setup it is the pending
        // for-result start, and it must carry request code 1.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // Taking the intent from the started list too means the next getNextStartedActivity
        // returns only what the result itself launches.
        assertSame(picker.intent, shadowOf(activity).getNextStartedActivity());
        // A missing account plays a cancel with no data; a given account plays RESULT_OK with the
        // credential under Credential.EXTRA_KEY.
        shadowOf(activity).receiveResult(picker.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra(Credential.EXTRA_KEY, account));
        // Null when the activity started nothing in reply.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Types the mobile and clicks submit; other fields keep whatever the test set.
     */
    static void submit(RegisterActivity register, String mobile) {
        ((EditText) register.findViewById(R.id.edtMobileRegister)).setText(mobile);
        register.findViewById(R.id.btnSubmitRegister).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Null when the field shows no error, so tests can assert that validation stopped before it.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static String encMsg(String mobile) throws Exception {
        // The text is the device id, then the last four digits of the mobile, then the last four
        // of the IMEI. For example abc123 + 3210 + 3809 gives abc12332103809, which pads to one
        // 16-byte block and 32 hex digits.
        String text = Device.ANDROID_ID + mobile.substring(mobile.length() - 4) + Device.IMEI.substring(Device.IMEI.length() - 4);
        return MCrypt.bytesToHex(new MCrypt().encrypt(text));
    }

    @Test
    public void pickedAccountRegistersOnceThePermissionIsGranted() throws Exception {
        // A picked account goes to RegisterActivity and is also left in GoogleActivity.credential.
        Intent form = pick(Robolectric.buildActivity(GoogleActivity.class).setup().get(), ACCOUNT);
        assertEquals(RegisterActivity.class.getName(), form.getComponent().getClassName());
        assertSame(ACCOUNT, GoogleActivity.credential);

        // Building the form from the picker's intent is what fills name and email from its extras.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, form).setup().get();
        assertEquals("Ann Lee", text(register, R.id.edtUsernameRegister));
        assertEquals("ann@example.com", text(register, R.id.edtEmailRegister));
        ((EditText) register.findViewById(R.id.edtMobileRegister)).setText("98765");
        // Errors appear while typing, before any submit: five digits are not a valid mobile.
        assertEquals(register.getString(R.string.msg_enter_valid_mobile_number), error(register, R.id.edtMobileRegister));
        ((EditText) register.findViewById(R.id.edtReferCode)).setText("QW7R");
        // Referral codes need six characters. Four is flagged, and the six-character code set next
        // is the one the server later stores.
        assertEquals("Enter 6 digit referral code", error(register, R.id.edtReferCode));
        ((EditText) register.findViewById(R.id.edtReferCode)).setText("QW7RT2");

        submit(register, "9876543210");
        // Without the phone permission, submit first asks for it under request code 10 and sends
        // nothing yet.
        assertEquals(10, shadowOf(register).getLastRequestedPermission().requestCode);
        shadowOf(register).getNextStartedActivity(); // the permission dialog
        assertFalse(server.users.containsKey("9876543210"));
        Device.grantPhoneState();
        // The test delivers the grant itself; this callback resumes the registration that submit
        // held back.
        register.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        // Success opens Main_secActivity.
        assertEquals(Main_secActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The server record holds every submitted field plus the device id, the IMEI and the
        // encrypted message.
        Map<String, String> user = server.users.get("9876543210");
        assertEquals("QW7RT2", user.get("referral_code"));
        assertEquals("ann@example.com", user.get("user_email"));
        assertEquals("Ann Lee", user.get("firstname"));
        assertEquals(Device.ANDROID_ID, user.get("device_id"));
        assertEquals(Device.IMEI, user.get("user_imei"));
        assertEquals(encMsg("9876543210"), user.get("enc_msg"));
        // The auth key the server issued is saved locally, along with the IMEI.
        assertEquals(user.get("auth_key"), PreferenceManager.getAuthKey());
        assertEquals(Device.IMEI, PreferenceManager.getIEMI());
    }

    @Test
    public void accountWithAPictureOrNoneAtAll() {
        // A picture URI travels as its string form in the url extra.
        Credential withPicture = new Credential.Builder("bo@example.com").setProfilePictureUri(Uri.parse("http://localhost/bo.png")).build();
        Intent form = pick(Robolectric.buildActivity(GoogleActivity.class).setup().get(), withPicture);
        assertEquals("bo@example.com", form.getStringExtra("email"));
        assertEquals("http://localhost/bo.png", form.getStringExtra("url"));

        // A cancelled pick opens the account sign-up page in a browser instead of the form.
        Intent signUp = pick(Robolectric.buildActivity(GoogleActivity.class).setup().get(), null);
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals("accounts.google.com", signUp.getData().getHost());
    }

    @Test
    public void takenMobileGetsTheServersMessageAndOfflineSendsNothing() throws Exception {
        // Seeding this mobile makes the server refuse it. The toast shows the server's own message
        // and no screen opens.
        server.users.put("9123456780", new HashMap<>(Map.of("auth_key", "key-2")));
        // Granting up front skips the permission step, so the request goes out on submit.
        Device.grantPhoneState();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(register, "9123456780");
        Device.waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        // Offline, submit stops before any request. The toast is therefore checked at once without
        // waiting, and the server never sees the number.
        Device.goOffline();
        submit(register, "9000000001");
        assertEquals("Required Data for Use App", ShadowToast.getTextOfLatestToast());
        assertFalse(server.users.containsKey("9000000001"));
    }

    @Test
    public void shortMobileDeniedPermissionOrNoImeiSendsNothing() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View button = register.findViewById(R.id.btnSubmitRegister);
        // The submit button stays disabled until the mobile field holds a valid number, and
        // shortening it disables it again.
        assertFalse(button.isEnabled());
        ((EditText) register.findViewById(R.id.edtMobileRegister)).setText("9876543210");
        assertTrue(button.isEnabled());
        ((EditText) register.findViewById(R.id.edtMobileRegister)).setText("98");
        assertFalse(button.isEnabled());

        submit(register, "9876543211");
        shadowOf(register).getNextStartedActivity(); // the permission dialog
        // A denied permission leaves the form where it is and opens nothing.
        register.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(register).getNextStartedActivity());

        // Granting the permission without setting a device id leaves the IMEI unreadable, which
        // submit reports instead of sending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        submit(register, "9876543211");
        assertEquals("Could not read the device IMEI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerApiFlagsTheFirstBadField() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.edtUsernameRegister)).setText("Al");
        ((EditText) register.findViewById(R.id.edtMobileRegister)).setText("9876543210");
        ((EditText) register.findViewById(R.id.edtPasswordRegister)).setText("abc");
        // Called directly, registerApi checks fields in order and flags only the first bad one:
        // the two-letter name is refused and the short password is not yet marked.
        register.registerApi();
        assertEquals(register.getString(R.string.msg_enter_valid_name), error(register, R.id.edtUsernameRegister));
        assertNull(error(register, R.id.edtPasswordRegister));

        ((EditText) register.findViewById(R.id.edtUsernameRegister)).setText("Ann Lee");
        register.registerApi();
        // With a valid name, the three-character password is now the first bad field.
        assertEquals(register.getString(R.string.msg_enter_valid_passwd), error(register, R.id.edtPasswordRegister));

        ((EditText) register.findViewById(R.id.edtPasswordRegister)).setText("secret1");
        ((EditText) register.findViewById(R.id.edtConfirmPassRegister)).setText("secret2");
        // The password and its confirmation differ, which shows as a toast rather than a field
        // error.
        register.registerApi();
        assertEquals(register.getString(R.string.please_enter_same_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintTestOpensStartWithThePickedAccountOrToasts() {
        // The hint test screen uses the same picker; a pick opens SplashActivity with the account
        // under its own extra key.
        Intent start = pick(Robolectric.buildActivity(TestActivity.class).setup().get(), ACCOUNT);
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertSame(ACCOUNT, start.getParcelableExtra("com.mycompany.myapp.SIGNIN_HINTS"));

        // A cancel there starts nothing and only shows a toast.
        assertNull(pick(Robolectric.buildActivity(TestActivity.class).setup().get(), null));
        assertEquals("Hint Read Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickRegisterSendsTheEncryptedMessageAndOpensSignIn() throws Exception {
        // With the permission granted before the screen opens, the quick register click goes
        // straight to the server.
        Device.grantPhoneState();
        TestRegActivity quick = Robolectric.buildActivity(TestRegActivity.class).setup().get();
        ((EditText) quick.findViewById(R.id.edit_name)).setText("Cy Moe");
        ((EditText) quick.findViewById(R.id.edit_mobile)).setText("9555512345");
        quick.findViewById(R.id.btn_register).performClick();
        Device.waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);

        // Success opens SignInActivity, and the server stores the name and the same encrypted
        // message the full form sends.
        assertEquals(SignInActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cy Moe", server.users.get("9555512345").get("firstname"));
        assertEquals(encMsg("9555512345"), server.users.get("9555512345").get("enc_msg"));
    }

    @Test
    public void quickRegisterAsksForThePermissionAndRefusesAShortMobile() throws Exception {
        // Here the permission is missing, so the quick register screen asks for it as soon as it
        // opens.
        ActivityController<TestRegActivity> controller = Robolectric.buildActivity(TestRegActivity.class).setup();
        shadowOf(controller.get()).getNextStartedActivity(); // the permission dialog
        ((EditText) controller.get().findViewById(R.id.edit_mobile)).setText("9555512346");
        // After a denial, the click cannot read an IMEI and says so.
        controller.get().onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.get().findViewById(R.id.btn_register).performClick();
        assertEquals("Could not read the device IMEI", ShadowToast.getTextOfLatestToast());

        Device.grantPhoneState();
        // Granting recreates the activity, so the controller's current instance must be fetched
        // again after the looper runs.
        controller.get().onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle(); // the activity is made again
        TestRegActivity quick = controller.get();
        ((EditText) quick.findViewById(R.id.edit_mobile)).setText("95");
        quick.findViewById(R.id.btn_register).performClick();
        // A two-digit mobile is refused with the field error.
        assertEquals(quick.getString(R.string.msg_enter_valid_mobile_number), error(quick, R.id.edit_mobile));

        ((EditText) quick.findViewById(R.id.edit_mobile)).setText("9555512346");
        quick.findViewById(R.id.btn_register).performClick();
        Device.waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
        // The valid mobile then registers with the expected encrypted message.
        assertEquals(encMsg("9555512346"), server.users.get("9555512346").get("enc_msg"));
    }
}
