/*
 * onCreate launches the picker at once under request code 1, and onActivityResult reacts only to
 * that code. A picked account is kept in the static credential field, and its id, name and picture
 * link travel as extras named email, name and url. Any other result, including a cancel, opens the
 * account sign-up page in a browser instead of the form.
 */
package com.ant.smasher.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;

/**
 * Asks for an account through the hint picker and hands the picked one to RegisterActivity.
 */
public class GoogleActivity extends AppCompatActivity {
    /**
     * Static, so the last picked account stays readable after this screen is gone; the
     * registration test reads it directly.
     */
    public static Credential credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            // The request code 1 must match the check in onActivityResult, or the picked account
            // would be ignored.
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
                credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Uri picture = credential.getProfilePictureUri();
                Intent intentR = new Intent(GoogleActivity.this, RegisterActivity.class);
                intentR.putExtra("email", credential.getId());
                intentR.putExtra("name", credential.getName());
                // An account without a profile picture sends a null url extra instead of failing
                // on toString.
                intentR.putExtra("url", picture == null ? null : picture.toString());
                startActivity(intentR);
            } else {
                // No account picked: open the account sign-up page instead
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://accounts.google.com/signup/v2/webcreateaccount?service=mail&continue=https%3A%2F%2Fmail.google.com%2Fmail%2Fe-11-157903e362b2e9cb45014f95db2f31c5-c47f82faaa299523fdda4601afdcb594a2195502&flowName=GlifWebSignIn&flowEntry=SignUp"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        }
    }
}
