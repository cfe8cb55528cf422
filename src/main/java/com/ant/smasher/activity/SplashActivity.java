/*
 * On each launch this screen compares today's date with the stored one and clears the database
 * table, index and level when the day has changed. It then records today's date and posts the
 * device IMEI, a fixed token and the stored auth key to the start endpoint.
 * StartDetailResponseHandler parses the reply into Constant.mainResp and saves the invite value
 * and ad counter to shared preferences. It also copies ad codes and news links into Constant
 * statics, then opens GoogleActivity. A rejected reply shows the server message and closes the
 * screen, while network failures only show a toast. A separate hint-picker path, using request
 * code 1, sends a picked account's email and name to RegisterActivity.
 */
package com.ant.smasher.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.ant.smasher.R;
import com.ant.smasher.database.DatabaseHandler;
import com.ant.smasher.gson.MainResp;
import com.ant.smasher.utils.Constant;
import com.ant.smasher.utils.Debug;
import com.ant.smasher.utils.PreferenceManager;
import com.ant.smasher.utils.URLs;
import com.ant.smasher.utils.Utils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the date check, because a new day clears its table.
     */
    DatabaseHandler databaseHandler;
    /**
     * Play services credentials client, created in onCreate; requestHint builds the account picker
     * intent from it.
     */
    CredentialsClient mCredentialsClient;
    /**
     * Set from the picker result in onActivityResult; its id is the account email that is
     * forwarded to RegisterActivity.
     */
    Credential credential;


    private native String show();



    SharedPreferences sharedPreferences;
    /**
     * Preference file read in onCreate only for the logout flag; it is separate from
     * SHARED_PREF_NAME, which the start reply writes to.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private static final String SHARED_PREF_NAME = "mysharedpref";
    /**
     * Day, month and year with no time part, so two launches on the same calendar day give equal
     * strings and count as one day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    String logoutValue;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        mCredentialsClient = Credentials.getClient(SplashActivity.this);
        databaseHandler = new DatabaseHandler(SplashActivity.this);

        // Compared with equals rather than ordered, so any change of day, forward or backward,
        // triggers the reset below.
        String date = dateFormat.format(new Date().getTime());
        String prefDate = PreferenceManager.getDate();

        // A new day resets the stored progress
        if (!prefDate.equals(date)) {
            databaseHandler.resetTable();
            PreferenceManager.setIndex(0);
            PreferenceManager.setLevel(0);
            // Marks the first run of the day for other code that reads Constant.IS_FIRST_TIME.
            Constant.IS_FIRST_TIME = true;
        }

        // Written after the comparison and on every launch, so the next launch compares against
        // this one's day.
        PreferenceManager.setDate(date);


        try {
            sharedPreferences =
                    getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // Defaults to an empty string when no logout flag was saved; here the value is only
            // logged.
            logoutValue = sharedPreferences.getString("logout", "");
            Log.e("logout",logoutValue);

        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // Runs on every creation, including repeat launches on the same day; the next screen opens
        // only from the response handler.
        startDetail();

    }



    /**
     * Without a connection, only a toast appears and the app stays on the splash screen. Otherwise
     * the request is posted and the method returns at once, and the reply arrives later in
     * StartDetailResponseHandler.
     */
    public void startDetail() {
        if (Utils.isInternetConnected(SplashActivity.this)) {
            try {
                KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                localTrustStore.load(null, null);
                MySSLSocketFactory sf = new MySSLSocketFactory(localTrustStore);
                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

                RequestParams params = new RequestParams();
                params.put("user_imei", PreferenceManager.getIEMI());
                params.put("post_token", Constant.TOKEN);
                params.put("auth_key", PreferenceManager.getAuthKey());


                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout and the Token header are set on this client before post, so they apply
                // to this request.
                client.setTimeout(Constant.TIMEOUT);
                client.addHeader("Token", Constant.Auth_TOKEN);
                client.post(URLs.URL_START, params, new StartDetailResponseHandler());
                Debug.e("user_login", params.toString() + "-" + URLs.URL_START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Required Data for Use App", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Runs on the reply to startDetail, and only a successful parse with Result true moves the
     * user on to GoogleActivity.
     */
    public class StartDetailResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            Debug.e("start detail resp_user_invite", response + "- -");

            // A false or missing Result both take the else branch, which shows ResponseMsg and
            // finishes the activity.
            if (response.optBoolean("Result")) {
                SharedPreferences sharedPreferences;
                SharedPreferences.Editor editor;

                Gson gson = new Gson();
                Type type = new TypeToken<MainResp>() {
                }.getType();

                // Kept in a static so later screens can read the same parsed reply without another
                // request.
                Constant.mainResp = gson.fromJson(response.toString(), type);


                try {
                    sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

                    editor = sharedPreferences.edit();

                    try {
                        // If user_invite is missing, getString throws, and the inner catch skips
                        // the write, leaving any earlier User_invite value in place.
                        editor.putString("User_invite", response.getString("user_invite"));
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {

                }


                String ads_second;
                SharedPreferences counterPreferences;
                SharedPreferences.Editor counterEditor;


                JSONArray adSettings = null;

                try {
                    adSettings = response.getJSONArray("AdSettingData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Each entry overwrites the same Counter key, so after the loop it holds the
                // ads_second of the last entry; for example, entries 10 and 30 leave "30".
                for (int i = 0; i < adSettings.length(); i++) {

                    try {
                        JSONObject jsonObject = adSettings.getJSONObject(i);
                        ads_second = jsonObject.getString("ads_second");
                        Log.d("counter_sec", ads_second);

                        counterPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
                        counterEditor = counterPreferences.edit();
                        counterEditor.putString("Counter", ads_second);
                        counterEditor.apply();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                // Types are matched by exact, case-sensitive strings. A later entry of the same
                // type replaces an earlier one, and unmatched types are ignored.
                for (int j = 0; j < Constant.mainResp.manageAddData.size(); j++) {
                    if (Constant.mainResp.manageAddData.get(j).ads_type.equals("Banner")) {
                        Constant.BANNER_ADS = Constant.mainResp.manageAddData.get(j).ads_code;
                        Constant.ADS_TYPE_BANNER = Constant.mainResp.manageAddData.get(j).source_code;
                    }
                    if (Constant.mainResp.manageAddData.get(j).ads_type.equals("Interstial")) {
                        Constant.INTERSTIAL_ADS = Constant.mainResp.manageAddData.get(j).ads_code;
                        Constant.ADS_TYPE_INTERSTRIAL = Constant.mainResp.manageAddData.get(j).source_code;
                    }
                    if (Constant.mainResp.manageAddData.get(j).ads_type.equals("Native")) {
                        Constant.NATIVE_ADS = Constant.mainResp.manageAddData.get(j).ads_code;
                        Constant.ADS_TYPE_NATIVE = Constant.mainResp.manageAddData.get(j).source_code;
                    }
                }

                // Only the last newsData entry's links remain in Constant; an empty list leaves
                // the previous values unchanged.
                for (int j = 0; j < Constant.mainResp.newsData.size(); j++) {

                    Constant.TELEGRAM = Constant.mainResp.newsData.get(j).telegram;
                    Constant.VIDEO = Constant.mainResp.newsData.get(j).video_url;
                    Log.e("telegram", Constant.TELEGRAM);
                    Log.e("video", Constant.VIDEO);
                }

                // The splash screen stays in the back stack here, unlike the rejected branch,
                // which calls finish.
                Intent intent = new Intent(SplashActivity.this, GoogleActivity.class);
                startActivity(intent);


            } else {
                Toast.makeText(SplashActivity.this, response.optString("ResponseMsg"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        /**
         * The three onFailure overloads cover error bodies parsed as an array, an object or raw
         * text; all show the same toast and leave the splash screen open.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Debug.e("Failed", errorResponse + " - " + throwable.getMessage());
            Toast.makeText(SplashActivity.this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Debug.e("Failed", errorResponse + " - " + throwable.getMessage());
            Toast.makeText(SplashActivity.this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
            super.onFailure(statusCode, headers, res, throwable);
            Debug.e("Failed", res + " - ");
            Toast.makeText(SplashActivity.this, "Required Data for Use App", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }


    /**
     * Asks Play services for an account picker that offers email identifiers, and the choice comes
     * back to onActivityResult under request code 1.
     */
    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();
        PendingIntent intent = mCredentialsClient.getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), 1, null, 0, 0, 0);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the code passed in requestHint; results with other codes are
        // ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Credential.EXTRA_KEY holds the picked account, and its id is the email address
                // passed on below.
                credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.e("email", credential.getId());
                Log.e("photo", credential.getProfilePictureUri().toString());
                Intent intentR = new Intent(SplashActivity.this, RegisterActivity.class);
                intentR.putExtra("email", credential.getId());
                intentR.putExtra("name", credential.getName());
                startActivity(intentR);


            } else {
                // No account picked: open the account sign-up page instead
                try {
                    // If no activity can open the page, the exception is swallowed and the user
                    // stays on this screen.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://accounts.google.com/signup/v2/webcreateaccount?service=mail&continue=https%3A%2F%2Fmail.google.com%2Fmail%2Fe-11-157903e362b2e9cb45014f95db2f31c5-c47f82faaa299523fdda4601afdcb594a2195502&flowName=GlifWebSignIn&flowEntry=SignUp"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }

            }
        }

    }


}
