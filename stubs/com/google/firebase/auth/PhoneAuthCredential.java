/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
