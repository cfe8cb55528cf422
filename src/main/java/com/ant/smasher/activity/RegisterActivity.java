/*
 * Shows a sign-up form prefilled from the Google sign-in extras, then registers the device with
 * the server. The mobile field's watcher enables or disables submit by length. A click stores the
 * number and calls MakeString, which may first request READ_PHONE_STATE;
 * onRequestPermissionsResult runs it again once that is granted. MakeString reads the IMEI and
 * ANDROID_ID, builds a string from them and the mobile number, encrypts it to hex with MCrypt and
 * calls signUp. signUp posts the form fields with that hex value, and on success
 * SignUpResponseHandler stores the returned user data and opens Main_secActivity.
 */
package com.ant.smasher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.smasher.R;
import com.ant.smasher.gson.LoginResp;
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

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * mobileNo is set by the submit click, and imei, androidId and encryptedMessage by MakeString;
     * signUp reads all four. They keep their last values between attempts, so a failed read in a
     * later attempt leaves the earlier value in place.
     */
    String androidId, mobileNo, encryptedMessage, imei;
    TextView usernameView, emailView, submitButton;
    ImageView profilePicImage, drawerImage;
    EditText passwordInput, mobileInput, confirmPasswordInput, referralCodeInput;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    Context context;
    Activity activity;
    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    ProgressBar progressBar;

    /**
     * Needs progressBar, which onCreate assigns; a call before that throws a NullPointerException.
     */
    private void showChallenge() {
        progressBar.setVisibility(View.GONE);
    }

    private void verifyAnswer() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        context = this;
        activity = this;
        progressBar = findViewById(R.id.progressBar);
        {
            //initialize sharedPref variable
            prefs = context.getSharedPreferences(activity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

            // Not cancelable, so the back key cannot dismiss it; showDilaog and hideDilaog are the
            // only code that opens or closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait..");
        }

        drawerImage = findViewById(R.id.img_drawer);
        usernameView = findViewById(R.id.edtUsernameRegister);
        mobileInput = findViewById(R.id.edtMobileRegister);
        emailView = findViewById(R.id.edtEmailRegister);
        passwordInput = findViewById(R.id.edtPasswordRegister);
        confirmPasswordInput = findViewById(R.id.edtConfirmPassRegister);
        referralCodeInput = findViewById(R.id.edtReferCode);
        submitButton = findViewById(R.id.btnSubmitRegister);
        profilePicImage = findViewById(R.id.img_profile_pic);

        // Missing extras (a null bundle) or a null GoogleActivity.credential throw here and are
        // only logged, leaving the email and name fields unset and the layout's image in place.
        try {
            Bundle bundle = getIntent().getExtras();
            String email = bundle.getString("email");
            String profile = bundle.getString("url");
            String username = bundle.getString("name");
            Log.e("info", email + username + profile);
            // With no picture URI the logo is shown; otherwise DownloadImageTask fetches the
            // picture off the main thread and sets it when the download ends.
            if (GoogleActivity.credential.getProfilePictureUri() == null) {
                profilePicImage.setImageResource(R.drawable.logo);
                emailView.setText(email);
                usernameView.setText(username);
            } else {
                new DownloadImageTask(findViewById(R.id.img_profile_pic)).execute(new String[]{GoogleActivity.credential.getProfilePictureUri().toString()});
                emailView.setText(email);
                usernameView.setText(username);
            }
            // A null Google name puts the app name in the username field, replacing the text set
            // in the block above.
            if (GoogleActivity.credential.getName() == null) {
                usernameView.setText(R.string.app_name);
                emailView.setText(email);
            } else {
                usernameView.setText(username);
                emailView.setText(email);
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        referralCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Flags any length other than exactly 6, including an emptied field; the error is
                // only shown and does not change the submit button.
                if (s.length() > 6 || s.length() < 6) {
                    referralCodeInput.setError("Enter 6 digit referral code");
                }
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field gets no error. Submit starts disabled, and only a valid length
                // enables it.
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                } else if (!isValidMobileNo(s.toString())) {
                    mobileInput.requestFocus();
                    mobileInput.setError(context.getString(R.string.msg_enter_valid_mobile_number));
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is captured at click time because MakeString may run later, from
                // onRequestPermissionsResult, and still uses this value.
                mobileNo = mobileInput.getText().toString();
                MakeString();
            }
        });

    }

    /**
     * MakeString runs again only when the permission was granted, so a denial ends the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MakeString();
        }
    }

    /**
     * Builds the device value sent as enc_msg: ANDROID_ID, then the last four characters of
     * mobileNo, then the last four of imei. For example, id "abc", mobile 9876543210 and an IMEI
     * ending in 1234 give "abc32101234". MCrypt encrypts it and bytesToHex turns it into text
     * before signUp runs.
     */
    public void MakeString() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the permission is requested with code 10 and the method
            // returns, so nothing is sent until the user answers the prompt.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
                return;
            }
            //  Getting IMEI No...
            imei = telephonyManager.getDeviceId();
            Log.e("imei", imei);

        } catch (Exception e) {

        }
        try {
            // If this fails, androidId keeps its earlier value (null at first), and string
            // concatenation then inserts the text "null".
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        // Without an IMEI, as when the platform refuses the device id, nothing is sent.
        if (imei == null) {
            display_Toast_Msg("Could not read the device IMEI");
            return;
        }

        //initialize string which has to be encrypt
        int mobileNoLength = mobileNo.length();
        // mobileNo has 10 or 12 characters: submit is enabled only for a valid mobile.
        String mobileNoLast4 = mobileNo.substring(mobileNoLength - 4);

        String string_to_be_encryptedMessage = androidId + mobileNoLast4;

        // Precondition: imei has at least 4 characters. This is outside the try blocks.
        int imeiLength = imei.length();
        String imeiLast4 = imei.substring(imeiLength - 4);

        String string_final = string_to_be_encryptedMessage + imeiLast4;

        Log.e("different", "\n" + androidId +
                "\n" + mobileNoLast4 +
                "\n" + imeiLast4);
        Log.e("string_final", string_final);

        //encrypt the string using encrypt method of MCrypt
        try {
            MCrypt mCrypt = new MCrypt();
            byte[] encryptedMSG = mCrypt.encrypt(string_final);
            encryptedMessage = MCrypt.bytesToHex(encryptedMSG);
            Log.e("encrypt", encryptedMessage);
            // signUp runs only if encryption and hex conversion succeed; an exception is printed
            // and nothing is sent.
            signUp();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, focusing and marking that field.
     * The rules are: name 3 to 30 letters or spaces, mobile 10 or 12 characters, then password and
     * confirmation 5 to 20 characters each, then equality. When every check passes, the method
     * does nothing more.
     */
    public void registerApi() {
        String username = usernameView.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirmpass = confirmPasswordInput.getText().toString().trim();
        if (!isValidName(username)) {
            usernameView.requestFocus();
            usernameView.setError(context.getString(R.string.msg_enter_valid_name));
        } else if (!isValidMobileNo(mobile)) {
            mobileInput.requestFocus();
            mobileInput.setError(context.getString(R.string.msg_enter_valid_mobile_number));
        } else if (!isValidPassword(password)) {
            passwordInput.requestFocus();
            passwordInput.setError(context.getString(R.string.msg_enter_valid_passwd));
        } else if (!isValidPassword(confirmpass)) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(context.getString(R.string.msg_enter_valid_passwd));
        } else if (!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
            display_Toast_Msg(getString(R.string.please_enter_same_password));
        }

    }

    public void display_Toast_Msg(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of failing; the server's
        // responseMsg is passed in this way.
        Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
    }


    public String getPrefValue(String key) {
        return prefs.getString(key, "");
    }

    public boolean isValidMobileNo(CharSequence target) {
        // Checks length only, so any 10 or 12 characters pass, letters included.
        if (target.length() == 10 || target.length() == 12) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isValidPassword(String pass) {
        // Accepts 5 to 20 characters inclusive.
        if (pass.length() > 4 && pass.length() < 21) {
            return true;
        }
        return false;
    }

    public boolean isValidName(String name) {
        // Accepts 3 to 30 characters of ASCII letters and spaces; "Al" fails on length and "Zoë"
        // fails the pattern.
        if (name.length() > 2 && name.length() < 31) {
            if (name.matches("[a-zA-Z ]+")) {
                return true;
            }
        }
        return false;
    }

    public void loggerrr(String msg) {
        Debug.e("---------", "----" + msg);
    }


    public void showDilaog() {
        // Both dialog helpers do nothing once the activity is finishing, and check isShowing so a
        // repeated show or dismiss is skipped.
        if (!activity.isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void hideDilaog() {
        if (!activity.isFinishing()) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends only when Utils.isInternetConnected reports a connection; otherwise a toast is the
     * only result. The IMEI is saved through PreferenceManager before the post, so it is kept even
     * if the request fails. Each call creates a new AsyncHttpClient with the Token header and
     * Constant.TIMEOUT.
     */
    public void signUp() {
        if (Utils.isInternetConnected(RegisterActivity.this)) {
            RequestParams params = new RequestParams();
            params.put("mobile", mobileNo);
            params.put("referral_code", referralCodeInput.getText().toString());
            params.put("user_email", emailView.getText().toString());
            params.put("firstname", usernameView.getText().toString());
            params.put("device_id", androidId);
            params.put("enc_msg", encryptedMessage);
            params.put("device_type", "0");
            params.put("user_imei", imei);
            PreferenceManager.setIEMI(imei);

            final AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Token", Constant.Auth_TOKEN);
            client.setTimeout(Constant.TIMEOUT);
            client.post(URLs.URL_REGISTER, params, new SignUpResponseHandler());

        } else {
            Toast.makeText(RegisterActivity.this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Handles the register post's responses. A failure is only logged, so the user sees no message
     * for a network or HTTP error.
     */
    public class SignUpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Debug.e("reg resp", response + "- -");

            Gson gson = new Gson();
            Type type = new TypeToken<LoginResp>() {
            }.getType();

            // Set before parsing, so it becomes true even when the server reports failure or
            // parsing throws.
            Constant.IS_FIRST_TIME = true;
            // Parsing is outside the try block below, so JSON that Gson cannot map to LoginResp
            // throws from this callback instead of being caught.
            LoginResp loginResp = gson.fromJson(response.toString(), type);
            try {
                if (loginResp.result) {
                    PreferenceManager.setUserData(loginResp.resultData);
                    Toast.makeText(RegisterActivity.this, loginResp.responseMsg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this, Main_secActivity.class);
                    startActivity(intent);
                    // Finishing removes the form from the back stack, so pressing back in
                    // Main_secActivity does not return here.
                    finish();
                } else {
                    display_Toast_Msg(loginResp.responseMsg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Debug.e("Failed", responseString + " - ");

        }
    }

    /**
     * A raw AsyncTask. doInBackground casts its params to String[], which works because onCreate
     * passes a String[] to execute, making it the params array itself. onPostExecute casts the
     * result back to Bitmap.
     */
    private class DownloadImageTask extends AsyncTask {
        ImageView imageView;

        public DownloadImageTask(ImageView img) {
            this.imageView = img;
        }

        /**
         * Returns null on any error, such as a malformed URL or a network failure;
         * try-with-resources closes the stream on both paths.
         */
        protected Bitmap downloadBitmap(String... url) {
            String img = url[0];
            try (InputStream stream = new URL(img).openStream()) {
                return BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        protected void showBitmap(Bitmap bitmap) {
            // Writes to profilePicImage, the same R.id.img_profile_pic view that the constructor
            // received; a null bitmap clears the image.
            profilePicImage.setImageBitmap(bitmap);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }
    }


}
