// Stand-in for the sign-in service (Google Play services' Credentials API), which is not rebuilt here.
package com.google.android.gms.auth.api.credentials;

/**
 * Keeps only the email flag; the real class also supports phone-number hints.
 */
public class HintRequest {
    final boolean emailAddressIdentifierSupported;

    private HintRequest(boolean emailAddressIdentifierSupported) {
        this.emailAddressIdentifierSupported = emailAddressIdentifierSupported;
    }

    public static class Builder {
        private boolean emailAddressIdentifierSupported;

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddressIdentifierSupported = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(emailAddressIdentifierSupported);
        }
    }
}
