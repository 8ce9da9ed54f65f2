package com.telsavo.srvyou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.negotiation.fragments.ChargesApprovalWaitFragment;
import com.telsavo.srvyou.negotiation.fragments.ChargesApprovedFragment;
import com.telsavo.srvyou.negotiation.fragments.ChargesDeniedFragment;
import com.telsavo.srvyou.negotiation.fragments.CurrentlyWorkingFragment;
import com.telsavo.srvyou.negotiation.fragments.EstimateFragment;
import com.telsavo.srvyou.utilities.GlobalData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request's details and, below them, the negotiation step for its status.
 */
public class ServiceRequestViewActivity extends AppCompatActivity {

    private Fragment negotiationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_request_view);

        // The request list sends the raw JSON; the task list sets GlobalData before it starts this.
        String rawRequest = getIntent().getStringExtra("serviceRequest");
        if (rawRequest != null) {
            try {
                GlobalData.selected_service_request = MainActivity.parseServiceRequest(new JSONObject(rawRequest));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ServiceRequest serviceRequest = GlobalData.selected_service_request;
        GlobalData.negotiation_context = this;

        JSONObject rawData = serviceRequest.getRawData();
        NegotiationGlobalData.basic_info = rawData.optJSONObject("basic_info");
        NegotiationGlobalData.negotiate_info = rawData.optJSONArray("negotiate_info");
        NegotiationGlobalData.extra_info = rawData.optJSONObject("extra_info");
        NegotiationGlobalData.progressDialog = new ProgressDialog(this);
        NegotiationGlobalData.progressDialog.setMessage("Please wait...");
        NegotiationGlobalData.progressDialog.setCancelable(false);

        ((TextView) findViewById(R.id.service_name)).setText(serviceRequest.getService_name());
        ((TextView) findViewById(R.id.customer_name)).setText(serviceRequest.getCustomer_name());
        ((TextView) findViewById(R.id.customer_address)).setText(serviceRequest.getCustomer_address());
        ((TextView) findViewById(R.id.date)).setText(serviceRequest.getBooking_date());
        ((TextView) findViewById(R.id.time)).setText(serviceRequest.getTime_slot());

        switch (serviceRequest.getStatus_id()) {
            case "3":
                negotiationFragment = new EstimateFragment();
                break;
            case "5":
                negotiationFragment = new ChargesApprovalWaitFragment();
                break;
            case "6":
                negotiationFragment = new ChargesApprovedFragment();
                break;
            case "7":
                negotiationFragment = new ChargesDeniedFragment();
                break;
            case "10":
                negotiationFragment = new CurrentlyWorkingFragment();
                break;
            default:
                return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.negotiation_container, negotiationFragment).commit();
    }

    // The scanner and the camera permission are started from this activity, so their answers
    // come here first.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (negotiationFragment != null) {
            negotiationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (negotiationFragment != null) {
            negotiationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
