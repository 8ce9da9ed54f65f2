/*
 * Lets the user approve the negotiated charges: a button tap posts status "10" for the selected
 * appointment to the status-change endpoint. setInputObject builds the JSON body into a field and
 * then calls changeStatus, which queues the POST and shows the shared progress dialog. A reply
 * whose status contains "200" finishes the host activity. Any other reply shows status_message,
 * and errors show a toast; each path dismisses the dialog.
 */
package com.telsavo.srvyou.negotiation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;

import org.json.JSONObject;

public class ChargesApprovedFragment extends Fragment {

    private Button next;
    /**
     * Body {"data_arr":{"appoint_id":..,"status_id":..}}, rebuilt on every tap and read by
     * changeStatus.
     */
    private JSONObject inputObject;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.charges_approved_fragment, container, false);

        next = view.findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setInputObject("10");
            }
        });

        return view;
    }

    /**
     * putOpt leaves out a null appointment id. A JSON error is only printed, and nothing is sent.
     */
    private void setInputObject(String status_id) {

        try {
            inputObject = new JSONObject();
            JSONObject data_arr = new JSONObject();
            data_arr.putOpt("appoint_id", GlobalData.selected_service_request.getAppointment_id());
            data_arr.putOpt("status_id", status_id);
            inputObject.putOpt("data_arr", data_arr);

            changeStatus(GlobalData.api_url + "appoint-change-status");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Volley sends POST because the body is non-null. The progress dialog is shown after
     * enqueueing, and each listener path dismisses it.
     */
    private void changeStatus(String url) {

        RequestQueue requestQueue = GlobalMethods.getRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, inputObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //Handle response
                        try {
                            String status = response.optString("status");
                            // Substring match, so any status containing "200" counts as success. A
                            // missing status reads as "" and shows status_message, which is "" if
                            // absent.
                            if (status.contains("200")) {
                                //Success
                                NegotiationGlobalData.progressDialog.dismiss();
                                // Closes the host activity once the server accepts the change.
                                getActivity().finish();
                            } else {
                                Snackbar.make(next, response.optString("status_message"), Snackbar.LENGTH_LONG).show();
                                NegotiationGlobalData.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            GlobalMethods.showToast(getContext(), "Error occurred.");
                            NegotiationGlobalData.progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                GlobalMethods.showToast(getContext(), "Error occurred.");
                NegotiationGlobalData.progressDialog.dismiss();
            }
        });

        // Passes 0 as the initial timeout, with Volley's default retries and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
        NegotiationGlobalData.progressDialog.show();
    }
}
