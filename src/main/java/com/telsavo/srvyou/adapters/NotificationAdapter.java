/*
 * Lists notifications read-only, one row per Notification in the given list, filling each inflated
 * row's title, message and date/time views from the item at that position. The list is kept by
 * reference, so the row count follows the caller's list when the caller notifies the adapter of
 * changes.
 */
package com.telsavo.srvyou.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.R;
import com.telsavo.srvyou.models.Notification;
import com.telsavo.srvyou.views.BoldTextView;

import java.util.List;

public class NotificationAdapter  extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private Context context;
    private List<Notification> notifications;
    private Activity activity;

    public NotificationAdapter(Activity activity , Context context, List<Notification> notifications) {

        this.activity = activity;
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_view, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        // No click listener is set, so rows only display data; each bind overwrites all three
        // texts, so recycled rows show no leftover values.
        Notification item = notifications.get(position);
        holder.title.setText(item.getNotification_title());
        holder.message.setText(item.getNotification_text());
        holder.date_time.setText(item.getNotification_time());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * The three views are looked up once when the holder is created, so binding only sets text.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        BoldTextView title;
        BoldTextView  message;
        BoldTextView date_time;

        public NotificationViewHolder(View view) {
            super(view);

            title =view.findViewById(R.id.title);
            message =view.findViewById(R.id.message);
            date_time =view.findViewById(R.id.date_time);
        }

    }
}
