// Stand-in for the sign-in service (Google Play services' Credentials API), which is not rebuilt here:
// the hint picker is an activity of the host, started through this PendingIntent; whoever plays it
// hands a Credential back under Credential.EXTRA_KEY as the activity result.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

public class CredentialsClient {
    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent(ACTION_HINT_PICKER)
                .putExtra("email_supported", request.emailAddressIdentifierSupported);
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
