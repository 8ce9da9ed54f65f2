/*
 * Shows invoice services as a single-choice list in which each row displays the service name. Only
 * the row whose position equals selectedPosition gets the highlight text color and the filled
 * radio icon; every other row gets the plain color and the outline icon. Tapping a row stores its
 * position and redraws the list, so the old choice is cleared by the same bind logic. Callers read
 * the public selectedPosition to learn which service was picked.
 */
package com.telsavo.srvyou.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.R;
import com.telsavo.srvyou.models.NewInvoiceService;

import java.util.List;

public class NewInvoiceServiceAdapter extends RecyclerView.Adapter<NewInvoiceServiceAdapter.ViewHolder> {

    private Context context;
    private List<NewInvoiceService> newInvoiceServices;
    /**
     * -1 means nothing is chosen yet; bound positions start at 0, so no row matches and every row
     * draws unselected.
     */
    public int selectedPosition = -1;

    public NewInvoiceServiceAdapter(Context context, List<NewInvoiceService> newInvoiceServices) {

        this.context = context;
        this.newInvoiceServices = newInvoiceServices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_service_invoice_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final NewInvoiceService newItem=newInvoiceServices.get(position);
        holder.name.setText(newItem.getServiceName());

        // Both branches set the text color and the icon, so a recycled holder never keeps the look
        // of the row it showed before.
        if(position!=selectedPosition)
        {
            holder.name.setTextColor(Color.parseColor("#404040"));
            holder.iconSelect.setImageResource(R.drawable.ic_circle_outline);
        }
        else
        {
            holder.name.setTextColor(Color.parseColor("#7DBF82"));
            holder.iconSelect.setImageResource(R.drawable.ic_radio_on_button);
        }

        holder.viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captured this row's position at bind time. The full refresh below
                // rebinds every visible row, so moving the choice from 2 to 5 redraws row 2 plain
                // and row 5 highlighted.
                selectedPosition=position;
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return newInvoiceServices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView iconSelect;
        private View viewHolder;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            iconSelect = view.findViewById(R.id.iconSelect);
            viewHolder=view.findViewById(R.id.viewHolder);

        }
    }
}
