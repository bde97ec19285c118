/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only what
 * VerifyPhoneActivity calls. Codes are "sent" to the Android log (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    /** Log tag of the "SMS": the line reads "SMS to <number>: <code>". */
    public static final String SMS_LOG_TAG = "FirebaseAuthStub";
    /** Verification id to {phone number, code}. */
    static final Map<String, String[]> sent = Collections.synchronizedMap(new HashMap<>());
    /** Phone number to the end of its last request's timeout. */
    private static final Map<String, Long> timeouts = Collections.synchronizedMap(new HashMap<>());
    private static final SecureRandom random = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String phone = options.phoneNumber;
        if (phone == null || !phone.matches("\\+\\d{8,15}")) {
            main.post(() -> options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        // As the service does, a repeated request within the last one's timeout sends no second
        // SMS unless it carries the resend token.
        Long due = timeouts.get(phone);
        if (options.forceResendingToken == null && due != null && System.currentTimeMillis() < due) {
            return;
        }
        timeouts.put(phone, System.currentTimeMillis() + options.timeoutMillis);
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sent.put(verificationId, new String[]{phone, code});
        Log.i(SMS_LOG_TAG, "SMS to " + phone + ": " + code);
        // Only onCodeSent or onVerificationFailed is ever called here. Firebase may also call
        // onVerificationCompleted on instant verification or auto-retrieval, and
        // onCodeAutoRetrievalTimeOut when the timeout ends.
        main.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
