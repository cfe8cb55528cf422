/*
 * Logs a user in with mobile number and password and sends the device IMEI and ANDROID_ID with
 * them. The sign-in click checks that both fields are non-empty. It then requests phone-state and
 * contacts permissions when CheckPermission.isReadPhoneState returns true, and otherwise calls
 * loginApi; a granted result replays the click. loginApi posts to the login URL.
 * SignInResponseHandler closes the progress dialog when the request ends and, on success, stores
 * the user data and a "logged" flag in LoginPrefs before opening Main_secActivity.
 */
package com.ant.smasher.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.smasher.R;
import com.ant.smasher.gson.LoginResp;
import com.ant.smasher.utils.AlertMessages;
import com.ant.smasher.utils.CheckPermission;
import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.Debug;
import com.ant.smasher.utils.PreferenceManager;
import com.ant.smasher.utils.URLs;
import com.ant.smasher.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    TextView signInButton, forgotPasswordView;
    EditText mobileInput, passwordInput;
    LinearLayout registerLayout;
    String mobileNo, password;
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file that holds the "logged" flag written after a successful login.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    View.OnClickListener forgotPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SignInActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
    };


    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of going back; since super is not called, this
        // activity is not finished and stays under the launcher.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        signInButton = findViewById(R.id.tvSingIn);
        mobileInput = findViewById(R.id.etMobile);
        passwordInput = findViewById(R.id.etPassword);
        registerLayout = findViewById(R.id.tvRegister);
        forgotPasswordView = findViewById(R.id.img_forgotpassword);
        alertMessages = new AlertMessages(SignInActivity.this);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNo = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                // Only emptiness is checked, so whitespace-only input passes and is sent as typed.
                if (mobileNo.equals("")) {
                    Toast.makeText(SignInActivity.this, "Please enter Mobile No", Toast.LENGTH_LONG).show();
                } else if (password.equals("")) {
                    Toast.makeText(SignInActivity.this, "Please enter Password", Toast.LENGTH_LONG).show();
                } else {
                    if (CheckPermission.isReadPhoneState(SignInActivity.this)) {
                        // Both permissions are requested under code 10, and loginApi is not called
                        // on this path; only a granted result in onRequestPermissionsResult
                        // continues the login.
                        ActivityCompat.requestPermissions(SignInActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, 10);
                    } else {
                        loginApi();
                    }
                }


            }

        });
        forgotPasswordView.setOnClickListener(forgotPasswordClickListener);
        registerLayout.setOnClickListener(registerClickListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replays the click once READ_PHONE_STATE is granted; a denial ends the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            signInButton.performClick();
        }
    }

    AlertMessages alertMessages;

    /**
     * Shows the dialog before the request is queued; SignInResponseHandler.onFinish dismisses it,
     * and the library calls onFinish after success or failure. getDeviceId relies on the click
     * handler having already dealt with READ_PHONE_STATE.
     */
    public void loginApi() {
        if (Utils.isInternetConnected(SignInActivity.this)) {

            progressDialog.show();

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            //  Getting IMEI No...
            String imei = telephonyManager.getDeviceId();
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            RequestParams params = new RequestParams();
            // Reads the fields again instead of using mobileNo and password, so the values sent
            // are the field contents at the moment of this call.
            params.put("mobile", mobileInput.getText().toString());
            params.put("password", passwordInput.getText().toString());
            params.put("device_id", android_id);
            params.put("device_type", "0");
            params.put("user_imei", imei);

            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Token", Constant.Auth_TOKEN);
            client.setTimeout(Constant.TIMEOUT);
            client.post(URLs.URL_LOGIN, params, new SignInResponseHandler());

            // Saved right after the post is queued, whatever the server later answers.
            PreferenceManager.setIEMI(imei);
        } else {
            Toast.makeText(SignInActivity.this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }
    }


    public class SignInResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Debug.e("login resp", response + "- -");

            Gson gson = new Gson();
            Type type = new TypeToken<LoginResp>() {
            }.getType();

            // Parsing sits outside the try block, so JSON that Gson cannot map to LoginResp throws
            // from this callback.
            LoginResp loginResp = gson.fromJson(response.toString(), type);
            try {
                if (loginResp.result) {
                    PreferenceManager.setUserData(loginResp.resultData);

                    PreferenceManager.setUserData(loginResp.resultData);
                    // The flag's key and value are both "logged"; commit writes it synchronously
                    // before the next activity starts.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("logged", "logged");
                    editor.commit();
                    Toast.makeText(SignInActivity.this, loginResp.responseMsg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SignInActivity.this, Main_secActivity.class);
                    startActivity(intent);
                    // Finishing takes the sign-in screen off the back stack once login succeeds.
                    finish();
                } else {
                    Toast.makeText(SignInActivity.this, loginResp.responseMsg, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // A failure is only logged; onFinish still closes the dialog, but the user gets no
            // message.
            Debug.e("Failed", responseString + " - ");

        }
    }
}
