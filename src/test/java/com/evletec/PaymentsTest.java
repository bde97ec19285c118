/*
 * Opens the payments screen signed out and then signed in. Without a token the list stays empty.
 * With one, the payment without a status is left out of the server's three, and the rest appear
 * newest first, 500 shown as 5.0 and 12345 as 123.45.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentsTest extends AppTest {

    @Test
    public void listsTheAccountsPaymentsNewestFirst() throws Exception {
        RecyclerView unsigned = open().findViewById(R.id.myPayemntsList);
        // The sleep lets any background answer arrive before the list is checked as empty.
        Thread.sleep(500);
        await(() -> true);
        assertEquals(0, unsigned.getAdapter().getItemCount());

        signIn();
        RecyclerView list = open().findViewById(R.id.myPayemntsList);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Measure and layout make the RecyclerView create the row views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Payment of 5.0 captured", text(list, 0, R.id.idTVCourseName));
        assertEquals("pay_new", text(list, 0, R.id.idTVCourseRating));
        assertEquals("Payment of 123.45 captured", text(list, 1, R.id.idTVCourseName));
    }

    private static Activity open() {
        return Robolectric.buildActivity(MyPayments.class).setup().get();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
