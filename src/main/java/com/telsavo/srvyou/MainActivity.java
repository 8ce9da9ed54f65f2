package com.telsavo.srvyou;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.telsavo.srvyou.adapters.ServiceViewAdapter;
import com.telsavo.srvyou.adapters.TaskViewAdapter;
import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The provider's appointments, as service requests or as tasks. A swipe archives a row.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<ServiceRequest> serviceRequests = new ArrayList<>();
    private ServiceViewAdapter serviceViewAdapter;
    private TaskViewAdapter taskViewAdapter;
    private boolean showTasks = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.service_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Both adapters show the same list.
        serviceViewAdapter = new ServiceViewAdapter(this, this, serviceRequests);
        taskViewAdapter = new TaskViewAdapter(this, this, serviceRequests, layoutManager);
        recyclerView.setAdapter(serviceViewAdapter);

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                archiveRequest(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadServiceRequests(GlobalData.api_url + "appoint-list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(showTasks ? "Requests" : "Tasks").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showTasks = !showTasks;
        item.setTitle(showTasks ? "Requests" : "Tasks");
        recyclerView.setAdapter(showTasks ? taskViewAdapter : serviceViewAdapter);
        return true;
    }

    private void archiveRequest(final int position) {
        final ServiceRequest item = serviceRequests.get(position);
        if (showTasks) {
            taskViewAdapter.removeItem(position);
        } else {
            serviceViewAdapter.removeItem(position);
        }

        Snackbar.make(recyclerView, "Appointment archived.", Snackbar.LENGTH_LONG)
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showTasks) {
                            taskViewAdapter.addItem(position, item);
                        } else {
                            serviceViewAdapter.addItem(position, item);
                        }
                    }
                }).show();
    }

    private void loadServiceRequests(String url) {

        RequestQueue requestQueue = GlobalMethods.getRequestQueue(this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.optString("status").contains("200")) {
                                handleServiceRequests(response.optJSONObject("data").optJSONArray("success"));
                            } else {
                                GlobalMethods.showToast(MainActivity.this, response.optString("status_message"));
                            }
                        } catch (Exception e) {
                            GlobalMethods.showToast(MainActivity.this, "Error occurred.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                GlobalMethods.showToast(MainActivity.this, "Error occurred.");
            }
        });

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }

    private void handleServiceRequests(JSONArray appointments) {
        serviceRequests.clear();
        for (int i = 0; i < appointments.length(); i++) {
            serviceRequests.add(parseServiceRequest(appointments.optJSONObject(i)));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds a request from one appointment of the backend, keeping the object as its raw data.
     */
    public static ServiceRequest parseServiceRequest(JSONObject object) {
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.setAppointment_id(object.optString("appointment_id"));
        serviceRequest.setService_id(object.optString("service_id"));
        serviceRequest.setService_name(object.optString("service_name"));
        serviceRequest.setBusiness_id(object.optString("business_id"));
        serviceRequest.setBusiness_name(object.optString("business_name"));
        serviceRequest.setCustomer_id(object.optString("customer_id"));
        serviceRequest.setCustomer_name(object.optString("customer_name"));
        serviceRequest.setCustomer_mobile(object.optString("customer_mobile"));
        serviceRequest.setCustomer_address(object.optString("customer_address"));
        serviceRequest.setTime_slot(object.optString("time_slot"));
        serviceRequest.setBooking_date(object.optString("booking_date"));
        serviceRequest.setDistance(object.optString("distance"));
        serviceRequest.setArchived(object.optString("archived"));
        serviceRequest.setReady_for_negotiation(object.optString("ready_for_negotiation"));
        serviceRequest.setStatus(object.optString("status"));
        serviceRequest.setStatus_id(object.optString("status_id"));
        serviceRequest.setHourly_charge(object.optString("hourly_charge"));
        serviceRequest.setMessage(object.optString("message"));
        serviceRequest.setInvoice_no(object.optString("invoice_no"));
        serviceRequest.setCity_hour_status(object.optString("city_hour_status"));
        serviceRequest.setCity_hour_charge(object.optString("city_hour_charge"));
        serviceRequest.setVisit_charge_amount(object.optString("visit_charge_amount"));
        serviceRequest.setDistance_key(object.optString("distance_key"));
        serviceRequest.setService_price_status(object.optString("service_price_status"));
        serviceRequest.setRawData(object);
        return serviceRequest;
    }
}
