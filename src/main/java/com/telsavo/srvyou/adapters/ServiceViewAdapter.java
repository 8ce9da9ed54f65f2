/*
 * Lists service requests as cards. Each card shows the service, the customer, the booking date and
 * time slot, a "#"-prefixed invoice number, an icon URI from the request's raw JSON, and a status
 * label and color chosen from the numeric status id. Ids 2, 3 and 8 show a call button that opens
 * the dialer with the customer's mobile number. Tapping a card opens ServiceRequestViewActivity
 * with the raw JSON string as the "serviceRequest" extra. removeItem and addItem change both the
 * list and the archived flag through GlobalMethods.setRequestAsArchived. Removing a request and
 * then calling addItem with the same request and position puts it back and sets its flag to "no".
 */
package com.telsavo.srvyou.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.ServiceRequestViewActivity;
import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.utilities.GlobalMethods;

import java.util.ArrayList;

public class ServiceViewAdapter extends RecyclerView.Adapter<ServiceViewAdapter.ServiceViewHolder> {

    private Context context;
    private ArrayList<ServiceRequest> serviceRequests;
    private Activity activity;


    public ServiceViewAdapter(Context context, Activity activity, ArrayList<ServiceRequest> serviceRequests) {
        this.context = context;
        this.activity = activity;
        this.serviceRequests = serviceRequests;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_service_request, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {

        final ServiceRequest serviceRequest = serviceRequests.get(position);

        ///binding the Views
        holder.service_name.setText(serviceRequest.getService_name());
        holder.customer_name.setText(serviceRequest.getCustomer_name());
        holder.date.setText(serviceRequest.getBooking_date());
        holder.time.setText(serviceRequest.getTime_slot());
        // An invoice number of 1042 shows as "#1042".
        holder.invoice_number.setText("#" + serviceRequest.getInvoice_no());
        // optString returns an empty string when the JSON has no "service_icon" key, so no
        // exception is thrown for a missing icon.
        holder.icon.setImageURI(serviceRequest.getRawData().optString("service_icon"));

        String status_id = serviceRequest.getStatus_id();

        // Ids "1" to "4" map to status_1 to status_4, and "5" maps to status_4_1. From "6" up, the
        // resource number is one less than the id, so "7" maps to status_6. Any other id, such as
        // "0" or "11", clears the label.
        switch (status_id) {
            case "1":
                holder.status.setText(context.getString(R.string.status_1));
                break;
            case "2":
                holder.status.setText(context.getString(R.string.status_2));
                break;
            case "3":
                holder.status.setText(context.getString(R.string.status_3));
                break;
            case "4":
                holder.status.setText(context.getString(R.string.status_4));
                break;
            case "5":
                holder.status.setText(context.getString(R.string.status_4_1));
                break;
            case "6":
                holder.status.setText(context.getString(R.string.status_5));
                break;
            case "7":
                holder.status.setText(context.getString(R.string.status_6));
                break;
            case "8":
                holder.status.setText(context.getString(R.string.status_7));
                break;
            case "9":
                holder.status.setText(context.getString(R.string.status_8));
                break;
            case "10":
                holder.status.setText(context.getString(R.string.status_9));
                break;
            default:
                holder.status.setText("");
        }

        ///changing the color based on the status....

        if (serviceRequest.getStatus_id().equalsIgnoreCase("1")) {
            holder.status.setTextColor(Color.parseColor("#ff0000"));
        } else if (serviceRequest.getStatus_id().equalsIgnoreCase("9")) {
            holder.status.setTextColor(Color.parseColor("#FF6D00"));
        } else if (serviceRequest.getStatus_id().equalsIgnoreCase("10")) {
            holder.status.setTextColor(Color.parseColor("#7DBF82"));
        } else {
            holder.status.setTextColor(Color.parseColor("#404040"));
        }

        // The call button is shown only for status ids 2, 3 and 8 and is hidden for all others.
        if (serviceRequest.getStatus_id().equalsIgnoreCase("2") || serviceRequest.getStatus_id().equalsIgnoreCase("3") || serviceRequest.getStatus_id().equalsIgnoreCase("8")) {
            holder.call_customer.setVisibility(View.VISIBLE);
        } else
            holder.call_customer.setVisibility(View.GONE);

        holder.call_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. This needs no call permission.
                    callIntent.setData(Uri.parse("tel:" + serviceRequest.getCustomer_mobile()));
                    context.startActivity(callIntent);
                } catch (Exception e) {

                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(context, ServiceRequestViewActivity.class);
                    // The whole request is sent as a JSON string, so the next screen can rebuild
                    // it from the extra alone.
                    intent.putExtra("serviceRequest", serviceRequest.getRawData().toString());
                    context.startActivity(intent);
                    // Called right after startActivity, so it sets the animation for this
                    // transition.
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


        private TextView service_name;
        private TextView customer_name;
        private TextView date;
        private TextView time;
        private TextView invoice_number;
        private TextView status;
        private SimpleDraweeView icon;
        private CardView call_customer;

        public ServiceViewHolder(View view) {
            super(view);

            service_name = view.findViewById(R.id.service_name);
            customer_name = view.findViewById(R.id.customer_name);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            invoice_number = view.findViewById(R.id.invoice_number);
            status = view.findViewById(R.id.status);
            icon = view.findViewById(R.id.icon);
            call_customer = view.findViewById(R.id.call_customer);
        }
    }

    /**
     * Reads the appointment id before removing the item, because the item is gone afterward. The
     * range refresh rebinds the rows that shifted up into the freed position.
     */
    public void removeItem(int position) {

        String id = serviceRequests.get(position).getAppointment_id();
        setRequestAsArchived(id, "yes");

        serviceRequests.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, serviceRequests.size());
    }

    /**
     * Reverses removeItem by setting the archived flag to "no" and inserting at the position. The
     * position must be within 0 and the current size, or add throws.
     */
    public void addItem(int position, ServiceRequest item) {

        String id = item.getAppointment_id();
        setRequestAsArchived(id, "no");

        serviceRequests.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, serviceRequests.size());
    }

    /**
     * Delegates to GlobalMethods with this adapter's context; the value is "yes" when archiving
     * and "no" when restoring.
     */
    private void setRequestAsArchived(String appointment_id, String value) {
        GlobalMethods.setRequestAsArchived(context, appointment_id, value);
    }
}
