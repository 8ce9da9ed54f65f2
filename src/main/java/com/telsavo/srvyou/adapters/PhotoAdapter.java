/*
 * Shows photos loaded by URI into Fresco drawee views, in one of two modes fixed at construction.
 * Mode 0 shows the full-view icon and hides the delete icon, and any other mode does the reverse.
 * Tapping a row opens the photo through GlobalMethods.showImageDialog. Tapping delete removes that
 * photo from the list the caller passed in, since the list is held by reference.
 */
package com.telsavo.srvyou.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.models.Photo;
import com.telsavo.srvyou.utilities.GlobalMethods;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private Context context;
    private List<Photo> itemsList;
    /**
     * Only 0 is tested; any other value, for example 1, selects delete mode.
     */
    private int mode = 0;

    public PhotoAdapter(Context context, List<Photo> itemsList, int mode) {

        this.context = context;
        this.itemsList = itemsList;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.photo_adapter_view, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Photo item = itemsList.get(position);
        holder.photoView.setImageURI(item.getPhotoUrl());

        // Both visibilities are set in each branch, so a recycled holder cannot keep the other
        // mode's icons.
        if (mode == 0) {
            holder.delete.setVisibility(View.GONE);
            holder.fullView.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.fullView.setVisibility(View.GONE);
        }

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is removed from the caller's list. The full refresh then rebinds every
                // row, and each gets a new delete listener with its current position. For example,
                // deleting position 1 of 4 makes the old position 2 rebind as 1.
                itemsList.remove(position);
                notifyItemChanged(position);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GlobalMethods.showImageDialog(context,item.getPhotoUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView photoView;
        private ImageView delete;
        private ImageView fullView;

        public ViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.photoView);
            delete = itemView.findViewById(R.id.delete);
            fullView = itemView.findViewById(R.id.fullView);
        }
    }
}
