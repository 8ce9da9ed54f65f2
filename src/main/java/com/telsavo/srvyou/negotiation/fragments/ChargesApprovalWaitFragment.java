/*
 * Shows the final charges of a negotiation and lets the user cancel the appointment with a reason
 * chosen from a list the server supplies. When the view is created it fetches the reasons by GET
 * into a name list and a name-to-id map, and it fills the charge labels from the last entry of the
 * shared negotiation data. A button tap opens a single-choice dialog. The chosen reason's id and
 * status "9" are packed into a JSON body and posted to the status-change endpoint, and the shared
 * progress dialog stays up until a reply comes back. A reply whose status contains "200" finishes
 * the host activity.
 */
package com.telsavo.srvyou.negotiation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;
import com.telsavo.srvyou.views.BoldTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargesApprovalWaitFragment extends Fragment {

    private Button next;
    /**
     * Reason names in the order the server's keys were read. The dialog lists these, and while the
     * list is empty the button re-fetches instead of opening the dialog.
     */
    private ArrayList<String> cancel_reasons = new ArrayList<>();
    /**
     * Maps each reason name to the key it had in the server's success object, and that key is sent
     * as cancel_reason_id. Because names are the keys, two reasons with the same name keep only
     * the later id.
     */
    private Map<String, String> cancel_reasons_map = new HashMap<>();
    /**
     * Request body built by setInputObject and read by changeStatus, shaped
     * {"data_arr":{"appoint_id":..,"status_id":..,"cancel_reason_id":..}}.
     */
    private JSONObject inputObject;
    private BoldTextView estimated_hours_view, service_charges_view, material_charges_view, total_charges_view, remarks_view;

    public ChargesApprovalWaitFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.charges_approval_wait_fragment, container, false);
        next = view.findViewById(R.id.next);

        // Reasons load asynchronously. A click before they arrive finds the list empty, loads them
        // again and shows the "try again" message.
        loadCancelReasons(GlobalData.api_url + "status-master/ticket_cancel_reason");

        estimated_hours_view = view.findViewById(R.id.estimated_hours);
        service_charges_view = view.findViewById(R.id.service_charges);
        material_charges_view = view.findViewById(R.id.material_charges);
        total_charges_view = view.findViewById(R.id.total_charges);
        remarks_view = view.findViewById(R.id.remarks);

        // Must run after the five labels are bound. Called earlier it would hit null views, and
        // the catch would swallow the error, leaving the layout's own text.
        setEstimatedValues();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel_reasons.size() > 0) {
                    showReasonsDialog();
                } else {
                    loadCancelReasons(GlobalData.api_url + "status-master/ticket_cancel_reason");
                    Snackbar.make(next, "Can't load reasons, try again.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Builds the body and sends it at once. putOpt skips null values, so a null appointment id
     * leaves that key out. put with a null reason id removes cancel_reason_id. A JSON error is
     * only printed, and no request goes out.
     */
    private void setInputObject(String status_id, String reason_id) {

        try {
            inputObject = new JSONObject();
            JSONObject data_arr = new JSONObject();
            data_arr.putOpt("appoint_id", GlobalData.selected_service_request.getAppointment_id());
            data_arr.putOpt("status_id", status_id);
            data_arr.put("cancel_reason_id", reason_id);
            inputObject.putOpt("data_arr", data_arr);

            changeStatus(GlobalData.api_url + "appoint-change-status");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts inputObject to the given URL; Volley uses POST because the body is non-null. The
     * shared progress dialog is shown after enqueueing, and every reply path dismisses it:
     * success, a non-200 status, a parse exception or a network error.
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
                            // Uses a substring test, so "200" and "HTTP 200" both pass. A missing
                            // status reads as "" and goes to the else branch, which shows
                            // status_message ("" if absent).
                            if (status.contains("200")) {
                                //Success
                                NegotiationGlobalData.progressDialog.dismiss();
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

        // Passes 0 as the initial timeout, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
        NegotiationGlobalData.progressDialog.show();
    }

    /**
     * Reads the newest negotiation round, the last element of negotiate_info, for service,
     * material and total charges and the remark, plus estimate_time from basic_info, and adds unit
     * suffixes. For example, grand_total "12.5" shows "12.5 KWD" and estimate_time "90" shows "90
     * minutes". If negotiate_info is empty, index -1 gives null and the first optString throws.
     * The catch swallows it, so every label keeps its layout text.
     */
    private void setEstimatedValues() {

        try {
            String service_charge = NegotiationGlobalData.negotiate_info.optJSONObject(NegotiationGlobalData.negotiate_info.length() - 1).optString("service_charge");
            String estimate_time = NegotiationGlobalData.basic_info.optString("estimate_time");
            String material_charge = NegotiationGlobalData.negotiate_info.optJSONObject(NegotiationGlobalData.negotiate_info.length() - 1).optString("product_charge");
            String total_charge = NegotiationGlobalData.negotiate_info.optJSONObject(NegotiationGlobalData.negotiate_info.length() - 1).optString("grand_total");
            String remark = NegotiationGlobalData.negotiate_info.optJSONObject(NegotiationGlobalData.negotiate_info.length() - 1).optString("service_remark");


            estimated_hours_view.setText(estimate_time + " minutes");
            service_charges_view.setText(service_charge + " KWD");
            material_charges_view.setText(material_charge + " KWD");
            total_charges_view.setText(total_charge + " KWD");
            remarks_view.setText(remark);
        } catch (Exception e) {

        }
    }

    //LOAD CANCEL REASONS
    private void loadCancelReasons(String url) {
        // Hands the raw body to handleCancelReasonsData. A failed request is ignored and leaves
        // the lists as they were, so the next button tap tries again.
        RequestQueue requestQueue = GlobalMethods.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Handle data


                        handleCancelReasonsData(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Expects {"data":{"success":{"<id>":{"name":".."}}}}. For example, {"3":{"name":"Too
     * expensive"}} adds "Too expensive" to the list and maps it to "3". A missing data object
     * throws before the clear and keeps the old reasons. A missing or empty success object throws
     * after the clear and leaves the list empty. All exceptions are swallowed.
     */
    private void handleCancelReasonsData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            JSONObject successObj = dataObj.optJSONObject("success");
            cancel_reasons.clear();

            for (int i = 0; i < successObj.names().length(); i++) {
                JSONObject reasonObj = successObj.getJSONObject(successObj.names().getString(i));
                cancel_reasons.add(reasonObj.optString("name"));
                cancel_reasons_map.put(reasonObj.optString("name"), successObj.names().getString(i));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Single-choice list with row 0 checked at the start. The row label passed as text is turned
     * back into its id through the map and sent with status "9".
     */
    private void showReasonsDialog() {
        new MaterialDialog.Builder(getContext())
                .title("Please give a reason")
                .items(cancel_reasons)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                        //Select reason and send to server.
                        setInputObject("9", cancel_reasons_map.get(text.toString()));
                        // Closed after the request is queued, so the shared progress dialog is
                        // what remains on screen.
                        dialog.dismiss();
                        return true;
                    }
                })
                .positiveText("Cancel Appointment")
                .show();
    }
}
