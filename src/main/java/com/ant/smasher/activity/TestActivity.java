/*
 * Opens the account hint picker as soon as the screen is created, asking only for email
 * identifiers. A picked account is logged and passed whole to SplashActivity as an extra, while a
 * cancel or failure only logs and shows a toast.
 */
package com.ant.smasher.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.ant.smasher.R;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;

public class TestActivity extends AppCompatActivity {
    CredentialsClient mCredentialsClient;
    Button txtButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        txtButton = findViewById(R.id.txt_btn);
        mCredentialsClient = Credentials.getClient(this);

        // Called straight from onCreate, so the picker appears every time this activity is
        // created.
        requestHint();
    }

    public void getemail() {

    }

    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();
        PendingIntent intent = mCredentialsClient.getHintPickerIntent(hintRequest);
        try {
            // Request code 1 ties this launch to the check in onActivityResult; the zero arguments
            // add no fill-in intent or flag changes.
            startIntentSenderForResult(intent.getIntentSender(), 1, null, 0, 0, 0);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Credential.EXTRA_KEY carries the picked account; its id is the email address.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.e("email", credential.getId());


                Intent intentR = new Intent(TestActivity.this, SplashActivity.class);
                // The whole Credential is attached as a parcelable extra under this string key.
                intentR.putExtra("com.mycompany.myapp.SIGNIN_HINTS", credential);
                startActivity(intentR);


            } else {
                Log.e("error", "Hint Read: NOT OK");
                Toast.makeText(this, "Hint Read Failed", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
