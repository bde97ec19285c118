/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
