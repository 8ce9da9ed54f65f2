package com.telsavo.srvyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class RequestsListTest extends AppTestBase {

    @Test
    public void requestsShowStatusByIdAndCallTheCustomer() throws Exception {
        startMain();
        assertEquals(8, list.getAdapter().getItemCount());
        View pending = row(0);
        assertEquals("AC repair", text(pending, R.id.service_name));
        assertEquals("Sara Ali", text(pending, R.id.customer_name));
        assertEquals("2026-12-18", text(pending, R.id.date));
        assertEquals("09:00 - 11:00", text(pending, R.id.time));
        assertEquals("#1042", text(pending, R.id.invoice_number));
        String[] statuses = {"Pending", "Accepted", "Estimating", "Waiting for approval", "Charges approved",
                "Charges denied", "Rescheduled", "Working"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], text(row(i), R.id.status));
            assertEquals(i == 1 || i == 2 || i == 6 ? View.VISIBLE : View.GONE,
                    row(i).findViewById(R.id.call_customer).getVisibility());
        }
        assertEquals(Color.parseColor("#ff0000"), ((TextView) pending.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7DBF82"), ((TextView) row(7).findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#404040"), ((TextView) row(1).findViewById(R.id.status)).getCurrentTextColor());

        row(1).findViewById(R.id.call_customer).performClick();
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96550001002", dial.getDataString());
    }

    @Test
    public void swipeArchivesAndUndoRestores() throws Exception {
        startMain();
        swipe(1);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Electrical wiring", text(row(1), R.id.service_name));
        waitFor(() -> backend.appointment("A1002").optString("archived").equals("yes"));

        main.get().findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> backend.appointment("A1002").optString("archived").equals("no"));
        assertEquals("Plumbing", text(row(1), R.id.service_name));

        swipe(1);
        waitFor(() -> backend.appointment("A1002").optString("archived").equals("yes"));
        backToList();
        waitFor(() -> !text(row(1), R.id.service_name).equals("Plumbing"));
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
