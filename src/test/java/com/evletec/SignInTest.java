/*
 * Robolectric tests of phone sign-in through the launcher, the code-entry screen and the stored
 * session. Codes are read back from the log lines that the sign-in stub writes. openVerifyScreen
 * drives the launcher until it starts VerifyPhoneActivity for a number, smsCode pulls the last
 * code sent to a number out of ShadowLog, and shows searches a view tree for an exact text. The
 * tests check three cases: a resent, correct code leads to OpenLocationActivity with a token and
 * user stored; a short or wrong code is refused and nothing is stored; a driver who is already
 * signed in passes the launcher straight away.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTest {

    @Test
    public void signsInWithThePhoneNumberAndTheSmsCode() throws Exception {
        // The screen receives the 10-digit number, but the SMS lines below are addressed to it
        // with +91 in front.
        Activity verify = openVerifyScreen("9876543210");
        verify.findViewById(R.id.btn_resend_otp).performClick();
        String resent = smsCode("+919876543210");
        // Two SMS lines for the number mean the resend carried the resend token past the stub's
        // timeout check; without the token the second request would send nothing and the count
        // would be 1.
        assertEquals(2, ShadowLog.getLogsForTag(PhoneAuthProvider.SMS_LOG_TAG).stream()
                .filter(item -> item.msg.startsWith("SMS to +919876543210: ")).count());
        ((EditText) verify.findViewById(R.id.otpVerifyCode)).setText(resent);
        // The screen stays free while the server answers.
        logins.lock();
        // While logins is held, await waits until another thread is queued on it, which shows the
        // verify request runs off the test's thread and is waiting there. Unlocking in finally
        // lets that request go on, and the lock is not left held if the wait fails.
        try {
            verify.findViewById(R.id.btn_verify_otp).performClick();
            await(logins::hasQueuedThreads);
        } finally {
            logins.unlock();
        }

        // The next screen starts only after the released request finishes, so this waits until an
        // activity has been queued before taking it.
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(OpenLocationActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // The session is kept in LocationRequestHelper under "token" and "user", and the user JSON
        // records the number with the +91 prefix.
        assertNotNull(LocationRequestHelper.getInstance(app).getStringValue("token", null));
        JSONObject user = new JSONObject(LocationRequestHelper.getInstance(app).getStringValue("user", null));
        assertEquals("+919876543210", user.getString("phoneNumber"));
    }

    @Test
    public void rejectsAShortOrWrongCode() throws Exception {
        Activity verify = openVerifyScreen("9123456789");
        EditText code = verify.findViewById(R.id.otpVerifyCode);
        // Three digits are too short, so the field itself should carry the error.
        code.setText("123");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        await(() -> code.getError() != null);
        assertEquals("Enter valid code", code.getError().toString());

        String sent = smsCode("+919123456789");
        // A wrong code is made by replacing the first digit of the real code: '9' becomes '0' and
        // any other digit becomes '9'. For example, "482913" becomes "982913", so the result
        // always differs from the real code and still has six digits.
        code.setText((sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1));
        verify.findViewById(R.id.btn_verify_otp).performClick();
        // The error text is searched for across the whole window, because the test does not assume
        // which view shows it.
        await(() -> shows(verify.getWindow().getDecorView(), "Invalid code entered..."));
        // A rejected code must lead to neither a next screen nor a stored token.
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertNull(LocationRequestHelper.getInstance(app).getStringValue("token", null));
    }

    @Test
    public void aSignedInDriverGoesStraightToDuty() {
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a session already stored, MainActivity is expected to finish itself during setup
        // and start OpenLocationActivity.
        assertTrue(main.isFinishing());
        assertEquals(OpenLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the launcher: types the number, taps Send and opens the screen it asks for. */
    private Activity openVerifyScreen(String number) throws Exception {
        // Start.launch resolves the launcher through the package manager, so this also checks that
        // the launcher activity is the one showing the phone field and Send button.
        Activity main = Start.launch();
        EditText phone = main.findViewById(R.id.phoneNumber);
        assertTrue(phone.isShown());
        assertTrue(main.findViewById(R.id.btn_send_otp).isShown());
        phone.setText(number);
        main.findViewById(R.id.btn_send_otp).performClick();
        // Robolectric records started activities without creating them, so the intent MainActivity
        // started is replayed into a freshly built VerifyPhoneActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(number, next.getStringExtra("mobile"));
        return Robolectric.buildActivity(VerifyPhoneActivity.class, next).setup().get();
    }

    /** The code of the last SMS the sign-in stand-in "sent" to the number. */
    private static String smsCode(String number) {
        await(() -> true);
        String code = null;
        // Later matching lines overwrite earlier ones, so the last SMS to the number wins. The
        // code is whatever follows the last space: "SMS to +919876543210: 048213" gives "048213".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PhoneAuthProvider.SMS_LOG_TAG)) {
            if (item.msg.startsWith("SMS to " + number + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        // When no line matches, the test fails here instead of returning null.
        assertNotNull(code);
        return code;
    }

    /**
     * Depth-first search that returns true at the first TextView (buttons and edit fields
     * included) whose text equals the given text exactly; visibility is not checked, so hidden
     * views count too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
