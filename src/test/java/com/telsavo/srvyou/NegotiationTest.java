/*
 * Drives the service request detail screen through each negotiation step under Robolectric, and
 * checks both what the screen shows and what the backend holds for the appointment afterwards.
 * Each test opens a request by its list position into the shared detail field, acts on views,
 * dialogs or activity results, and then polls with waitFor until the expected state appears. The
 * private helpers pair every click with settle(), wait for a MaterialDialog or Snackbar to exist
 * before using it, and answer dialogs. closedWithStatus links the screen finishing to the list
 * row's new status text and returns the backend's copy of the appointment for field checks.
 */
package com.telsavo.srvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.negotiation.fragments.ChargesApprovalWaitFragment;
import com.telsavo.srvyou.negotiation.fragments.EstimateFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class NegotiationTest extends AppTestBase {

    /**
     * The detail activity under test, reassigned whenever a test opens a request, so the helpers
     * act on the most recently opened screen.
     */
    private ServiceRequestViewActivity detail;

    /**
     * Null when the request's status has no negotiation step, as for the pending AC repair request
     * in the first test.
     */
    private Fragment step() {
        return detail.getSupportFragmentManager().findFragmentById(R.id.negotiation_container);
    }

    private void click(int id) {
        // Settling after the click lets the click's effects run before the caller asserts on them.
        detail.findViewById(id).performClick();
        settle();
    }

    /** Taps the button until the reasons have loaded and their dialog opens. */
    private MaterialDialog reasons(int button) throws InterruptedException {
        // Each poll clicks again, because a click made before the reasons arrive opens no
        // MaterialDialog; the last test shows that case gives a Snackbar instead, and the loop
        // ends once a MaterialDialog is the latest dialog.
        waitFor(() -> {
            click(button);
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(MaterialDialog dialog, String input) {
        // Null leaves the input as it is, for list dialogs where the positive button takes the
        // current selection; in the reason tests the backend then records reason id 1.
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Waits for the detail screen to close, then checks the list and the stand-in. */
    private JSONObject closedWithStatus(String id, int position, String status) throws InterruptedException {
        // The screen finishing marks the change as accepted, and by then the progress dialog must
        // already be hidden.
        waitFor(detail::isFinishing);
        assertFalse(NegotiationGlobalData.progressDialog.isShowing());
        backToList();
        // The row text can lag behind the return to the list, so it is polled rather than read
        // once.
        waitFor(() -> rowShows(position, R.id.status, status));
        return backend.appointment(id);
    }

    /** Answers "Scan" (positive) or "Enter manually" (negative) when work is completed. */
    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Settling lets the chosen branch (permission request or manual-entry dialog) start before
        // the test goes on.
        settle();
    }

    /** The Snackbar's text, once it is shown (after an earlier Snackbar of the same test has gone). */
    private String snackbar() throws InterruptedException {
        // Polls for the Snackbar's text view in the detail window, so the text is read only after
        // the Snackbar exists.
        waitFor(() -> detail.findViewById(R.id.snackbar_text) != null);
        return text(detail, R.id.snackbar_text);
    }

    @Test
    public void openFromEitherListShowsTheStepForTheStatus() throws Exception {
        // Position 2 holds the Estimating request in the list, so the estimate step is shown and
        // its per-hour charge is loaded into the shared negotiation data.
        detail = openRequest(2);
        assertEquals("Electrical wiring", text(detail, R.id.service_name));
        assertEquals("Lina Hassan", text(detail, R.id.customer_name));
        assertEquals("Block 7, Street 2, Jabriya", text(detail, R.id.customer_address));
        assertEquals("2026-12-18", text(detail, R.id.date));
        assertEquals("13:00 - 15:00", text(detail, R.id.time));
        assertTrue(step() instanceof EstimateFragment);
        assertEquals(detail, com.telsavo.srvyou.utilities.GlobalData.negotiation_context);
        assertEquals("7.500", NegotiationGlobalData.extra_info.optString("per_hour_charges"));

        // Menu item 0 switches the main screen to the tasks list, whose row order differs; row 3
        // there opens on the approval-wait step with its stored round and estimate time.
        shadowOf(main.get()).clickMenuItem(0);
        settle();
        detail = open(row(3));
        assertEquals("Water heater", text(detail, R.id.service_name));
        assertTrue(step() instanceof ChargesApprovalWaitFragment);
        assertEquals("120", NegotiationGlobalData.basic_info.optString("estimate_time"));
        assertEquals(1, NegotiationGlobalData.negotiate_info.length());

        // AC repair has a status with no negotiation step, so the container stays empty.
        detail = open(row(0));
        assertEquals("AC repair", text(detail, R.id.service_name));
        assertNull(step());
    }

    @Test
    public void estimateSendsHoursAndChargesAsStatus5() throws Exception {
        detail = openRequest(2);
        ((SeekBar) detail.findViewById(R.id.time_seek)).setProgress(2);
        ((SwitchCompat) detail.findViewById(R.id.service_charges_hourly)).setChecked(true);
        // With hourly charging on, the service charge is the per-hour 7.500 times 2 hours, giving
        // 15.0; the seek progress of 2 is stored below as estimate_time 120.
        assertEquals("15.0", text(detail, R.id.service_charges));
        ((EditText) detail.findViewById(R.id.material_charges)).setText("4.5");
        // 15.0 service plus 4.5 material gives the 19.5 total.
        assertEquals("19.5 KD", text(detail, R.id.total_charges));
        ((EditText) detail.findViewById(R.id.remark_filed)).setText("Rewire the kitchen");
        click(R.id.next);

        // Next posts status 5 with the round; the backend adds the two charges itself, which is
        // where grand_total 19.5 comes from.
        JSONObject appointment = closedWithStatus("A1003", 2, "Waiting for approval");
        assertEquals("120", appointment.getJSONObject("basic_info").getString("estimate_time"));
        JSONObject round = appointment.getJSONArray("negotiate_info").getJSONObject(0);
        assertEquals("15.0", round.getString("service_charge"));
        assertEquals("4.5", round.getString("product_charge"));
        assertEquals("19.5", round.getString("grand_total"));
        assertEquals("Rewire the kitchen", round.getString("service_remark"));
    }

    @Test
    public void estimateRefusesMissingRemarksChargeOrTime() throws Exception {
        // A time chosen on an earlier estimate screen is not this estimate's time.
        detail = openRequest(2);
        ((SeekBar) detail.findViewById(R.id.time_seek)).setProgress(2);
        detail.finish();
        // Row 2 is the same request, opened again after the first screen is finished, with nothing
        // entered on the new screen.
        detail = open(row(2));
        EditText remarks = detail.findViewById(R.id.remark_filed);
        EditText charge = detail.findViewById(R.id.service_charges);
        // Next checks remarks, then service charge, then time, and stops at the first one missing,
        // so filling them in turn walks through all three messages.
        click(R.id.next);
        assertEquals("Please enter remarks.", remarks.getError().toString());
        remarks.setText("Rewire");
        click(R.id.next);
        assertEquals("Please enter service charges to continue.", charge.getError().toString());
        charge.setText("20");
        click(R.id.next);
        // The missing time is reported in a Snackbar rather than as a field error, and no status
        // change is posted.
        assertEquals("Please enter Estimated time to continue.", snackbar());
        assertFalse(backend.requests().contains("appoint-change-status"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void cancelEstimationPostsStatus2() throws Exception {
        detail = openRequest(2);
        click(R.id.cancel_estimation);
        // Cancelling the estimation sets status 2, which the list shows as Accepted.
        assertEquals("2", closedWithStatus("A1003", 2, "Accepted").getString("status_id"));
    }

    @Test
    public void waitingForApprovalShowsLastRoundAndCancelsWithReason() throws Exception {
        detail = openRequest(3);
        // The approval-wait step shows the stored round in minutes and KWD, the same figures the
        // estimate test posts.
        assertEquals("120 minutes", text(detail, R.id.estimated_hours));
        assertEquals("15.0 KWD", text(detail, R.id.service_charges));
        assertEquals("4.5 KWD", text(detail, R.id.material_charges));
        assertEquals("19.5 KWD", text(detail, R.id.total_charges));
        assertEquals("Replace the valve", text(detail, R.id.remarks));

        // On this step Next opens the cancel reasons, and the dialog lists two.
        MaterialDialog dialog = reasons(R.id.next);
        assertEquals(2, dialog.getItems().size());
        answer(dialog, null);
        JSONObject appointment = closedWithStatus("A1004", 3, "Cancelled");
        // Confirming without changing the selection sends reason id 1, which the backend keeps in
        // basic_info.
        assertEquals("1", appointment.getJSONObject("basic_info").getString("cancel_reason_id"));
    }

    @Test
    public void chargesApprovedStartsWork() throws Exception {
        detail = openRequest(4);
        click(R.id.next);
        // Approved charges move straight to status 10, shown as Working.
        assertEquals("10", closedWithStatus("A1005", 4, "Working").getString("status_id"));
    }

    @Test
    public void chargesDeniedCancelsWithReason() throws Exception {
        detail = openRequest(5);
        // On a denied request Next leads to cancelling with a reason, as on the approval-wait
        // step.
        answer(reasons(R.id.next), null);
        JSONObject appointment = closedWithStatus("A1006", 5, "Cancelled");
        assertEquals("1", appointment.getJSONObject("basic_info").getString("cancel_reason_id"));
    }

    @Test
    public void completeWorkScansAndRegistersTheBarcode() throws Exception {
        detail = openRequest(7);
        // Next on this step depends on the admin preferences (track_barcode among them), so their
        // answer must arrive first.
        waitForAnswer("admin-preference");
        click(R.id.next);
        // Positive is Scan: the camera permission is asked with request code 200, and granting it
        // starts the scanner for a result.
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(200, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detail.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The scan comes back in the SCAN_RESULT extra; the app registers it with service-barcode
        // and completes the request as status 15.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8901030865278"));

        waitFor(detail::isFinishing);
        assertEquals("This work has been registered with a service barcode.", ShadowToast.getTextOfLatestToast());
        JSONObject appointment = backend.appointment("A1008");
        assertEquals("15", appointment.getString("status_id"));
        assertEquals("Complete", appointment.getString("status"));
        assertEquals("8901030865278", appointment.getString("service_barcode"));
    }

    @Test
    public void completeWithoutBarcodeTrackingPostsStatus15() throws Exception {
        // With track_barcode set to no, Next completes the work directly, with no barcode dialog
        // and no service-barcode request.
        backend.setPreference("Appointment", "track_barcode", "no");
        detail = openRequest(7);
        waitForAnswer("admin-preference");
        click(R.id.next);
        waitFor(detail::isFinishing);
        assertEquals("15", backend.appointment("A1008").getString("status_id"));
        assertFalse(backend.requests().contains("service-barcode"));
    }

    @Test
    public void manualBarcodeEmptyOrRejected() throws Exception {
        detail = openRequest(7);
        waitForAnswer("admin-preference");
        click(R.id.next);
        choose(DialogInterface.BUTTON_NEGATIVE);
        // An empty manual entry is refused with a toast and nothing is posted.
        answer((MaterialDialog) ShadowDialog.getLatestDialog(), "");
        assertEquals("Enter valid barcode.", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests().contains("appoint-change-status"));

        click(R.id.next);
        choose(DialogInterface.BUTTON_NEGATIVE);
        answer((MaterialDialog) ShadowDialog.getLatestDialog(), "0000000000000");
        // After this entry the request ends Working (10) with no barcode stored, although
        // service-barcode was asked, and two status changes were posted in all.
        JSONObject appointment = closedWithStatus("A1008", 7, "Working");
        assertEquals("10", appointment.getString("status_id"));
        assertFalse(appointment.has("service_barcode"));
        assertEquals(2, Collections.frequency(backend.requests(), "appoint-change-status"));
        assertTrue(backend.requests().contains("service-barcode"));
    }

    @Test
    public void reEstimatePostsStatus3() throws Exception {
        detail = openRequest(7);
        click(R.id.re_estimate);
        // Re-estimating sets status 3, shown as Estimating.
        assertEquals("3", closedWithStatus("A1008", 7, "Estimating").getString("status_id"));
    }

    @Test
    public void holdAsksReasonHoursAndRemarks() throws Exception {
        detail = openRequest(7);
        // Hold opens three dialogs in turn (reason list, hours, remarks), each answer opening the
        // next; the backend stores all three in basic_info and shows On hold.
        answer(reasons(R.id.hold), null);
        answer((MaterialDialog) ShadowDialog.getLatestDialog(), "3");
        answer((MaterialDialog) ShadowDialog.getLatestDialog(), "Waiting for a pump");
        waitFor(detail::isFinishing);
        JSONObject appointment = backend.appointment("A1008");
        assertEquals("On hold", appointment.getString("status"));
        JSONObject info = appointment.getJSONObject("basic_info");
        assertEquals("1", info.getString("hold_reason_id"));
        assertEquals("3", info.getString("hold_duration"));
        assertEquals("Waiting for a pump", info.getString("hold_remark"));
    }

    @Test
    public void refusedChangeShowsBackendMessageAndNetworkErrorSaysSo() throws Exception {
        // A copy of an existing appointment under an id the backend does not know, passed straight
        // to the detail activity, so Next gets the Unknown appointment answer.
        JSONObject unknown = backend.appointment("A1005").put("appointment_id", "A9999");
        Intent intent = new Intent().putExtra("serviceRequest", unknown.toString());
        detail = Robolectric.buildActivity(ServiceRequestViewActivity.class, intent).setup().get();
        click(R.id.next);
        // The progress dialog hiding marks that the request has ended either way.
        waitFor(() -> !NegotiationGlobalData.progressDialog.isShowing());
        assertEquals("Unknown appointment", snackbar());
        assertFalse(detail.isFinishing());

        // With the backend stopped the request fails without any backend message, so a generic
        // toast is shown; in both cases the screen stays open.
        backend.stop();
        click(R.id.next);
        waitFor(() -> !NegotiationGlobalData.progressDialog.isShowing());
        assertEquals("Error occurred.", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void reasonsThatDidNotLoadAskToTryAgain() throws Exception {
        startMain();
        // Stopping the backend before opening the denied request means its cancel reasons never
        // load, so Next shows a Snackbar and opens no dialog.
        backend.stop();
        detail = open(row(5));
        click(R.id.next);
        assertEquals("Can't load reasons, try again.", snackbar());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
