/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {
    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    final long timeoutMillis;
    final PhoneAuthProvider.ForceResendingToken forceResendingToken;

    private PhoneAuthOptions(Builder builder) {
        phoneNumber = builder.phoneNumber;
        callbacks = builder.callbacks;
        timeoutMillis = builder.timeoutMillis;
        forceResendingToken = builder.forceResendingToken;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static class Builder {
        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
        private long timeoutMillis;
        private PhoneAuthProvider.ForceResendingToken forceResendingToken;

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /** Within the timeout, a repeated request for the number sends no new SMS (see PhoneAuthProvider). */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        /** The token from onCodeSent: a new SMS goes out even within the timeout. */
        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            forceResendingToken = token;
            return this;
        }

        /**
         * The activity is ignored here; Firebase uses it for its reCAPTCHA fallback.
         */
        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            // Builds without checks; Firebase's build throws when the timeout, callbacks or phone
            // number is missing.
            return new PhoneAuthOptions(this);
        }
    }
}
