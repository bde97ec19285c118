/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
