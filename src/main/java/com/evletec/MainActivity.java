/*
 * Picks the first screen: a stored server token means the driver is already signed in and goes
 * straight to OpenLocationActivity; otherwise it shows the phone form, whose button passes the
 * trimmed number to VerifyPhoneActivity.
 */
package com.evletec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: asks for the mobile number and sends it to VerifyPhoneActivity. Once a server
 * token is stored the driver is signed in, and it opens OpenLocationActivity instead.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored token counts, since only a missing one returns the null default; finish and
        // return keep this screen out of the back stack and skip its layout.
        if (LocationRequestHelper.getInstance(this.getApplicationContext()).getStringValue("token", null) != null) {
            startActivity(new Intent(this, OpenLocationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        EditText phoneNumber = findViewById(R.id.phoneNumber);
        findViewById(R.id.btn_send_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, VerifyPhoneActivity.class);
                // Digits without the country code: VerifyPhoneActivity adds "+91".
                intent.putExtra("mobile", phoneNumber.getText().toString().trim());
                startActivity(intent);
            }
        });
    }
}
