package com.evletec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.okhttp.Response;
import com.evletec.utils.HttpClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that sends an SMS code to the number from the "mobile" extra, signs in with Firebase
 * using that code, then trades the Firebase ID token for the server token before opening
 * OpenLocationActivity.
 */
public class VerifyPhoneActivity extends AppCompatActivity {

    private EditText editTextCode;
    private MaterialButton btnOTP = null;
    private MaterialButton resendOTP = null;
    private String mobile = null;

    private LocationRequestHelper helper;
    //the auth
    private FirebaseAuth mAuth;

    //the verification id received when the code is sent
    private String mVerificationId;
    //the token that lets a resend go out before the timeout
    private PhoneAuthProvider.ForceResendingToken mResendToken;


    /**
     * One callback set serves both the first send and every resend. onCodeSent overwrites
     * mVerificationId and mResendToken, so a typed code is checked against the latest request.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            //Getting the code sent by SMS
            String code = credential.getSmsCode();

            //sometime the code is not detected automatically, or no SMS is needed at all
            //in this case the code will be null
            //and the ready credential signs the user in
            if (code != null) {
                // An auto-retrieved code is shown in the field and submitted without a button
                // press.
                editTextCode.setText(code);
                //verifying the code
                verifyVerificationCode(code);
            } else {
                signInWithPhoneAuthCredential(credential);
            }

            // Runs whether or not a code was detected, so the resend button is restored either
            // way.
            revertAnimationResend();
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            revertAnimationResend();
        }

        @Override
        public void onCodeSent(String verificationToken, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationToken, forceResendingToken);
            //storing the verification id that is sent to the user
            mVerificationId = verificationToken;
            mResendToken = forceResendingToken;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp_verify);

        helper = LocationRequestHelper.getInstance(this.getApplicationContext());

        //initializing objects
        mAuth = FirebaseAuth.getInstance();
        editTextCode = findViewById(R.id.otpVerifyCode);

        Intent intent = getIntent();
        // Digits without a country code, because sendVerificationCode always prepends "+91".
        mobile = intent.getStringExtra("mobile");

        //initialize all the buttons
        btnOTP = this.findViewById(R.id.btn_verify_otp);
        resendOTP = this.findViewById(R.id.btn_resend_otp);

        //set the click listener for resend otp button
        if (resendOTP != null)
            setResendOTPListener();

        //set the click listener for normal verify otp
        if (btnOTP != null)
            setVerifyClickListener();

        //sending OTP to User Mobile
        sendVerificationCode(mobile);

    }

    //on click listener for resend button
    private void setResendOTPListener() {
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh verification for the same number. The new verification id
                // replaces the old one when its code is sent.
                sendVerificationCode(mobile);
            }
        });
    }

    //this method will handel Verify button
    private void setVerifyClickListener() {
        btnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String code = editTextCode.getText().toString().trim();

                                // Codes under six characters are rejected here without a Firebase
                                // call. Longer input is passed on for Firebase to accept or
                                // reject.
                                if ((code.isEmpty() || code.length() < 6)) {
                                    editTextCode.setError("Enter valid code");
                                    editTextCode.requestFocus();
                                    revertAnimation();
                                    return;
                                }

                                //verifying the code entered manually
                                verifyVerificationCode(code);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    //sending verification code to users mobile using firebase
    private void sendVerificationCode(String mobile) {

        // The 60-second timeout bounds automatic SMS retrieval. setActivity ties the flow to this
        // screen. A resend within the timeout needs the token from the last code sent.
        PhoneAuthOptions.Builder options = PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber("+91" + mobile)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(mCallbacks);
        if (mResendToken != null) {
            options.setForceResendingToken(mResendToken);
        }
        PhoneAuthProvider.verifyPhoneNumber(options.build());
    }


    //the method is used for manual verification
    //only when user is manually enter 6 digit code
    private void verifyVerificationCode(String code) {
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);

        //signing the user
        signInWithPhoneAuthCredential(credential);
    }


    /**
     * Uses btnOTP without a null check, so it may only run when the layout has btn_verify_otp.
     */
    private void revertAnimation() {
        btnOTP.setBackgroundResource(R.drawable.circular_shape);
    }

    private void revertAnimationResend() {
        // Posted to the UI thread so it can be called from any callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resendOTP.setBackgroundResource(R.drawable.circular_shape);
            }
        });
    }

    //this will signing the user after verification code sent
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Passing this scopes the listener to the activity, so it is dropped once the activity
        // stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // true forces a freshly issued ID token rather than a cached one. The
                            // token exchange blocks, so the listener runs on its own thread.
                            task.getResult().getUser().getIdToken(true)
                                    .addOnCompleteListener(command -> new Thread(command).start(), new OnCompleteListener<GetTokenResult>() {
                                        @Override
                                        public void onComplete(Task<GetTokenResult> tokenTask) {
                                            String firebaseToken = tokenTask.isSuccessful() ? tokenTask.getResult().getToken() : null;
                                            FirebaseUser firebaseUser = task.getResult().getUser();
                                            String mobileNumber = firebaseUser.getPhoneNumber();

                                            System.out.println("Token from Google Firebase received");

                                            // null when no ID token came, or on any network, JSON
                                            // or interruption failure. Because the sign-in task
                                            // itself succeeded, showAuthError then shows the
                                            // generic message.
                                            String token = firebaseToken != null ? fullToken(firebaseToken) : null;
                                            if (token != null) {
                                                Intent intent = new Intent(VerifyPhoneActivity.this, OpenLocationActivity.class);
                                                // Clears the back stack so Back cannot return to
                                                // this verification screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                showAuthError(task);
                                            }
                                        }
                                    });

                        } else {
                            showAuthError(task);
                        }
                    }
                });
    }

    private void showAuthError(Task<AuthResult> task) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = "Somthing is wrong, we will fix it soon...";
                // Only a wrong or expired code gets the specific text. Every other failure,
                // including a null exception, gets the generic one.
                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    message = "Invalid code entered...";
                }

                Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
                // The listener is empty. Tapping Dismiss only closes the snackbar.
                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.show();
                editTextCode.requestFocus();
                revertAnimation();
            }
        });


    }

    /**
     * Exchanges the Firebase ID token for the server's token. On success it stores "token" and the
     * "account" object as JSON text under "user", then returns the token. On failure it returns
     * null. The token is saved before "account" is read, so a response without "account" leaves
     * the new token stored yet returns null.
     */
    public String fullToken(String verifyToken) {
        String token = null;
        try {
            final String appId = getString(R.string.app_id);
            // get() blocks the caller until the request ends, so the caller must be off the main
            // thread. The only time limits are HttpClient's 15-second connect and read timeouts.
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            Future<String> future = executorService.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String surl = LocationRequestHelper.LOCATION_CLOUD_SERVER + "/v1/accounts/login/token?partnerId=" + appId;
                    String jsonStr = postJson(verifyToken);

                    HttpClient httpClient = new HttpClient();
                    // An IOException here reaches get() wrapped in ExecutionException, which
                    // yields null.
                    Response response = httpClient.doPost(surl, jsonStr);
                    return response.body().string();
                }
            });

            String body;
            try {
                body = future.get();
            } finally {
                executorService.shutdownNow();
            }

            JSONObject jbody = new JSONObject(body);
            // Throws JSONException when "token" is missing, which ends in a null return.
            token = jbody.getString("token");
            helper.setValue("token", token);

            JSONObject jUser = jbody.getJSONObject("account");
            helper.setValue("user", jUser.toString());

            return token;
        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Login body for the token exchange. verifyToken is inserted verbatim and type is always
     * "google".
     */
    String postJson(String verifyToken) {
        return "{\n" +
                "    \"verifyToken\":\"" + verifyToken + "\",\n" +
                "    \"type\":\"google\"\n" +
                "}";
    }

}
