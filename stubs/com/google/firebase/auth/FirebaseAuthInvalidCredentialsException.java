/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
