/*
 * Lists service requests as tasks, one of which can be pinned. The pinned task is the appointment
 * id stored under "running_task" in the default shared preferences. Each bind highlights the name
 * and shows a colored pin for the row whose appointment id matches that value, ignoring case.
 * Tapping the pin of an unpinned row calls moveItemToTop, which saves the new id, moves the row to
 * index 0 and scrolls the given layout manager there. Tapping a row puts the request in
 * GlobalData.selected_service_request and opens ServiceRequestViewActivity with the appointment
 * id. removeItem and addItem also update the archived flag.
 */
package com.telsavo.srvyou.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.R;
import com.telsavo.srvyou.ServiceRequestViewActivity;
import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;
import com.telsavo.srvyou.views.BoldTextView;
import com.telsavo.srvyou.views.RegularTextView;

import java.util.ArrayList;

public class TaskViewAdapter extends RecyclerView.Adapter<TaskViewAdapter.ServiceViewHolder> {

    private Context context;
    /**
     * Holds whatever setTaskId last stored and is returned by getTaskId; it starts empty.
     */
    private String current_task_id = "";
    private ArrayList<ServiceRequest> serviceRequests;
    private Activity activity;
    /**
     * An in-memory copy of the pinned id, read once in the constructor and updated by
     * saveAsTopItem. This lets binds compare against it without reading preferences again.
     */
    private String running_task;
    private SharedPreferences sharedPreferences;
    private LinearLayoutManager layoutManager;


    public TaskViewAdapter(Context context, Activity activity, ArrayList<ServiceRequest> serviceRequests, LinearLayoutManager layoutManager) {
        this.context = context;
        this.activity = activity;
        this.serviceRequests = serviceRequests;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        running_task = sharedPreferences.getString("running_task", "");
        this.layoutManager = layoutManager;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_view_holder, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position) {

        final ServiceRequest serviceRequest = serviceRequests.get(position);

        ///binding the Views
        holder.name.setText(serviceRequest.getService_name());
        holder.by.setText("By: " + serviceRequest.getCustomer_name());
        holder.time.setText(serviceRequest.getTime_slot() + "\n" + serviceRequest.getBooking_date());
        // The label is the status text itself, and the color below is chosen by comparing that
        // text.
        holder.status.setText(serviceRequest.getStatus());

        ///changing the color based on the status....
        if (serviceRequest.getStatus().equalsIgnoreCase("Pending")) {///pending serv requests
            holder.status.setTextColor(Color.parseColor("#ff0000"));
        } else if (serviceRequest.getStatus().equalsIgnoreCase("Cancelled")) {//cancelled requests
            holder.status.setTextColor(Color.parseColor("#FF6D00"));
        } else if (serviceRequest.getStatus().equalsIgnoreCase("Complete")) {//done requests
            holder.status.setTextColor(Color.parseColor("#7DBF82"));
        } else {
            holder.status.setTextColor(Color.parseColor("#606060"));
        }

        // Both the name color and the pin icon are set on either path, so the highlight never
        // sticks to a recycled row.
        if (running_task.equalsIgnoreCase(serviceRequest.getAppointment_id())) {
            holder.name.setTextColor(Color.parseColor("#7DBF82"));
            holder.pin.setImageResource(R.drawable.pin_colored);
        } else {
            holder.name.setTextColor(Color.parseColor("#606060"));
            holder.pin.setImageResource(R.drawable.pin_grey);
        }

        holder.pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap on the already pinned row do nothing, with no move and no
                // toast.
                if (!running_task.equalsIgnoreCase(serviceRequest.getAppointment_id())) {
                    moveItemToTop(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The request is passed through GlobalData, and the id is passed in the extra,
                    // so the next screen has both.
                    GlobalData.selected_service_request = serviceRequest;
                    Intent intent = new Intent(context, ServiceRequestViewActivity.class);
                    intent.putExtra("appointment_id", serviceRequest.getAppointment_id());
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceRequests.size();
    }


    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        private BoldTextView name;
        private ImageView image;
        private RegularTextView by;
        private RegularTextView time;
        private RegularTextView status;
        private ImageView pin;

        public ServiceViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            by = view.findViewById(R.id.by);
            time = view.findViewById(R.id.time);
            status = view.findViewById(R.id.status);
            pin = view.findViewById(R.id.pin);
        }
    }

    public void removeItem(int position) {

        String id = serviceRequests.get(position).getAppointment_id();
        setRequestAsArchived(id, "yes");

        serviceRequests.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, serviceRequests.size());
    }

    public void addItem(int position, ServiceRequest item) {

        String id = item.getAppointment_id();
        setRequestAsArchived(id, "no");

        serviceRequests.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, serviceRequests.size());
    }

    private void setRequestAsArchived(String appointment_id, String value) {
        GlobalMethods.setRequestAsArchived(context, appointment_id, value);
    }

    public void setTaskId(String task_id) {
        this.current_task_id = task_id;
    }

    public String getTaskId() {

        return this.current_task_id;
    }

    /**
     * Pinning position 3 of 5 moves that item to 0, shifts the old rows 0 to 2 down to 1 to 3, and
     * leaves row 4 in place. The new id is saved before any notification, so the rebinds triggered
     * here already compare against the updated running_task.
     */
    public void moveItemToTop(int position) {

        final ServiceRequest serviceRequest = serviceRequests.get(position);

        serviceRequests.remove(position);

        saveAsTopItem(serviceRequest.getAppointment_id());


        notifyItemRemoved(position);

        serviceRequests.add(0, serviceRequest);
        notifyItemInserted(0);
        // Rebinds every row, not only the moved one. The previously pinned row must lose its
        // highlight, and each pin listener must capture its row's new position.
        notifyItemRangeChanged(0, getItemCount());

        // An offset of 0 puts the newly pinned row flush with the top edge, so it is visible after
        // the move.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void saveAsTopItem(String task_id) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("running_task", task_id);
        // The in-memory copy is updated along with the stored one, so binds in this adapter see
        // the new pin immediately.
        running_task = task_id;
        // commit writes to storage synchronously, so the pin is saved before the toast appears.
        editor.commit();
        GlobalMethods.showToast(context, "Appointment pinned on top.");
    }
}
