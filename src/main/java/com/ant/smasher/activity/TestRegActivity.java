/*
 * A registration form that collects email, mobile, name and referral code, and reads the IMEI once
 * READ_PHONE_STATE is granted, plus the ANDROID_ID. Pressing register runs MakeString, which joins
 * the device id with the last four characters of the mobile and IMEI. It encrypts that string with
 * MCrypt into hex and then calls signUp. signUp posts the form fields, ids and encrypted text to
 * the register URL. A successful reply saves the user data and moves on to SignInActivity.
 */
package com.ant.smasher.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ant.smasher.R;
import com.ant.smasher.gson.LoginResp;
import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.Debug;
import com.ant.smasher.utils.PreferenceManager;
import com.ant.smasher.utils.URLs;
import com.ant.smasher.utils.Utils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class TestRegActivity extends AppCompatActivity {
    EditText emailEdit, mobileEdit, referralEdit, nameEdit;
    Button registerButton;
    /**
     * deviceId and imei are filled in onCreate and encryptedMsg in MakeString; signUp reads all
     * three, so it relies on MakeString running first.
     */
    String deviceId, encryptedMsg, imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_reg);
        emailEdit = findViewById(R.id.edit_email);
        mobileEdit = findViewById(R.id.edit_mobile);
        nameEdit = findViewById(R.id.edit_name);
        referralEdit = findViewById(R.id.edit_refer);
        registerButton = findViewById(R.id.btn_register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeString();
            }
        });

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission, the request is made and onCreate returns, which skips the
            // ANDROID_ID read below until the activity is recreated. The request code 10 is not
            // checked in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 10);
                return;
            } else {
                // Any exception from this block, such as a SecurityException, is swallowed and
                // leaves imei null, which MakeString then rejects.
                imei = telephonyManager.getDeviceId();
                Log.e("imei", imei);

            }
        } catch (Exception e) {

        }
        try {
            // Stays null if the lookup throws, and a null value joins into finalStr as the text
            // "null".
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
    }

    // A granted permission runs onCreate again, which then reads the IMEI and the device id
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as on a cancelled request, counts as a denial: nothing happens
        // and imei stays null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    // Builds the encrypted message from the device id and the last four digits of mobile and IMEI
    public void MakeString() {
        String mobile = mobileEdit.getText().toString();
        // Four characters are the minimum for the substring below; whether they are digits is not
        // checked.
        if (mobile.length() < 4) {
            mobileEdit.setError(getString(R.string.msg_enter_valid_mobile_number));
            return;
        }
        if (imei == null) {
            Toast.makeText(this, "Could not read the device IMEI", Toast.LENGTH_LONG).show();
            return;
        }
        // For example, mobile 1234567890 gives "7890", and an IMEI ending in 4567 gives "4567", so
        // finalStr is the device id followed by "78904567".
        String mobile_last4 = mobile.substring(mobile.length() - 4);
        String imei_last4 = imei.substring(imei.length() - 4);
        String finalStr = deviceId + mobile_last4 + imei_last4;
        Log.e("different", "\n" + deviceId + "\n" + mobile_last4 + "\n" + imei_last4);

        Log.e("string_final", finalStr);
        try {
            // If encryption throws, the catch below stops signUp from being called, so nothing is
            // sent.
            MCrypt crypt = new MCrypt();
            byte[] encrypted = crypt.encrypt(finalStr);
            // Hex form of the cipher bytes, sent to the server as enc_msg.
            encryptedMsg = crypt.bytesToHex(encrypted);
            Log.e("encrypt", encryptedMsg);
            signUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK forwards the picked Credential to SplashActivity; any
        // other result code only logs and shows a toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.e("email", credential.getId());
                Intent intentR = new Intent(TestRegActivity.this, SplashActivity.class);
                intentR.putExtra("com.mycompany.myapp.SIGNIN_HINTS", credential);
                startActivity(intentR);
            } else {
                Log.e("error", "Hint Read: NOT OK");
                Toast.makeText(this, "Hint Read Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the raw form text along with deviceId, encryptedMsg and imei, and device_type is
     * always "0". The reply is handled by SignUpResponseHandler.
     */
    public void signUp() {
        if (Utils.isInternetConnected(this)) {
            RequestParams params = new RequestParams();
            params.put("mobile", mobileEdit.getText().toString());
            params.put("referral_code", referralEdit.getText().toString());
            params.put("user_email", emailEdit.getText().toString());
            params.put("firstname", nameEdit.getText().toString());
            params.put("device_id", deviceId);
            params.put("enc_msg", encryptedMsg);
            params.put("device_type", "0");
            params.put("user_imei", imei);
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Token", Constant.Auth_TOKEN);
            client.setTimeout(Constant.TIMEOUT);
            client.post(URLs.URL_REGISTER, params, new SignUpResponseHandler());
        } else {
            Toast.makeText(this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }
    }

    public class SignUpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Debug.e("reg resp", response + "- -");
            Gson gson = new Gson();
            Type type = new TypeToken<LoginResp>() {
            }.getType();

            // Set before the reply is parsed or checked, so it is true even when registration is
            // rejected.
            Constant.IS_FIRST_TIME = true;

            LoginResp resp = gson.fromJson(response.toString(), type);
            try {
                // A false result leaves the form open with no message. A null resp, or a failure
                // while saving, is caught below and only printed.
                if (resp.result) {
                    PreferenceManager.setUserData(resp.resultData);
                    Toast.makeText(TestRegActivity.this, resp.responseMsg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TestRegActivity.this, SignInActivity.class);
                    startActivity(intent);
                    // Finishing removes the form from the back stack, so pressing back from
                    // sign-in does not return to it.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only raw-text failures are overridden here; failures with JSON bodies go to the parent
         * class's handlers.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
            super.onFailure(statusCode, headers, res, throwable);
            Debug.e("Failed", res + " - ");
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    }
}
