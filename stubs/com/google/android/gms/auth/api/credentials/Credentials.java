// Stand-in for the sign-in service (Google Play services' Credentials API), which is not rebuilt here.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public class Credentials {

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
