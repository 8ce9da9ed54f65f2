/*
 * Checks the main screen's two lists against the backend's appointments: the requests list with
 * its status text, status colours, call button and swipe-to-archive with undo, and the tasks list
 * with its pinning and opening of a task. Each test starts the main activity and reads rows by
 * adapter position, so the row order the backend returns matters. Archive and pin effects are
 * checked in the list and also in the backend or the default shared preferences.
 */
package com.telsavo.srvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.adapters.ServiceViewAdapter;
import com.telsavo.srvyou.adapters.TaskViewAdapter;
import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.utilities.GlobalData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RequestsListTest extends AppTestBase {

    @Test
    public void requestsShowStatusByIdAndCallTheCustomer() throws Exception {
        startMain();
        // The eight appointments come back in the order of the statuses checked below, one row for
        // each.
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
            // Only the Accepted, Estimating and Rescheduled rows show the call button.
            assertEquals(i == 1 || i == 2 || i == 6 ? View.VISIBLE : View.GONE,
                    row(i).findViewById(R.id.call_customer).getVisibility());
        }
        // Pending, Working and Accepted rows each get a different status colour.
        assertEquals(Color.parseColor("#ff0000"), ((TextView) pending.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7DBF82"), ((TextView) row(7).findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#404040"), ((TextView) row(1).findViewById(R.id.status)).getCurrentTextColor());

        row(1).findViewById(R.id.call_customer).performClick();
        // The call button starts the dialer with the customer's number as a tel: URI, not a call.
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96550001002", dial.getDataString());
    }

    @Test
    public void swipeArchivesAndUndoRestores() throws Exception {
        startMain();
        // Swiping removes row 1 at once and the next request moves up; the archive flag reaches
        // the backend later, so it is polled.
        swipe(1);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Electrical wiring", text(row(1), R.id.service_name));
        waitFor(() -> backend.appointment("A1002").optString("archived").equals("yes"));

        // The Snackbar's undo posts archived as no and puts the request back at position 1.
        main.get().findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> backend.appointment("A1002").optString("archived").equals("no"));
        assertEquals("Plumbing", text(row(1), R.id.service_name));
    }

    @Test
    public void tasksShowByTimeAndPinOnTop() throws Exception {
        startMain();
        shadowOf(main.get()).clickMenuItem(0);
        settle();
        // Menu item 0 swaps the list's adapter for the tasks adapter, whose rows use other view
        // ids.
        assertTrue(list.getAdapter() instanceof TaskViewAdapter);
        View task = row(2);
        assertEquals("Electrical wiring", text(task, R.id.name));
        assertEquals("By: Lina Hassan", text(task, R.id.by));
        // Time and date are shown on two lines, time first.
        assertEquals("13:00 - 15:00\n2026-12-18", text(task, R.id.time));
        assertEquals(Color.parseColor("#ff0000"), ((TextView) row(0).findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#606060"), ((TextView) task.findViewById(R.id.status)).getCurrentTextColor());

        // Pinning moves the task to row 0, pushes the former first task down, colours the pinned
        // name, and saves its appointment id as running_task in the default shared preferences.
        task.findViewById(R.id.pin).performClick();
        settle();
        assertEquals("Electrical wiring", text(row(0), R.id.name));
        assertEquals("AC repair", text(row(1), R.id.name));
        assertEquals(Color.parseColor("#7DBF82"), ((TextView) row(0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals("A1003", PreferenceManager.getDefaultSharedPreferences(main.get()).getString("running_task", ""));
        assertEquals("Appointment pinned on top.", ShadowToast.getTextOfLatestToast());

        // pinning the pinned task again does nothing
        ShadowToast.reset();
        row(0).findViewById(R.id.pin).performClick();
        settle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("AC repair", text(row(1), R.id.name));

        // Tapping a task opens the detail activity with the appointment id as an extra and also
        // sets GlobalData.selected_service_request.
        row(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ServiceRequestViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A1003", intent.getStringExtra("appointment_id"));
        assertEquals("A1003", GlobalData.selected_service_request.getAppointment_id());
    }

    @Test
    public void unknownStatusIdClearsARecycledRow() throws Exception {
        startMain();
        ServiceViewAdapter adapter = (ServiceViewAdapter) list.getAdapter();
        // The holder already bound to row 0 is reused, so whatever the earlier bind set must be
        // replaced.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // A copy of A1001 with a status id that has no status; binding it must blank the status
        // and hide the call button rather than keep the earlier values.
        ServiceRequest unknown = MainActivity.parseServiceRequest(
                new JSONObject(backend.appointment("A1001").toString()).put("status_id", "42"));
        adapter.addItem(0, unknown);
        adapter.onBindViewHolder((ServiceViewAdapter.ServiceViewHolder) holder, 0);
        assertEquals("", text(holder.itemView, R.id.status));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.call_customer).getVisibility());
    }
}
