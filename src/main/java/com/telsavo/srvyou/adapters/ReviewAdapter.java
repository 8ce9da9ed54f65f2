/*
 * Displays customer reviews as read-only rows. Each row has a title, a description, a line built
 * as "By <customer name> on <date added>", and a rating bar. The rating arrives as a string and is
 * parsed to a float before it is shown. No click listeners are set, so rows only display data.
 */
package com.telsavo.srvyou.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.R;
import com.telsavo.srvyou.models.Review;
import com.telsavo.srvyou.views.BoldTextView;
import com.telsavo.srvyou.views.LightTextView;
import com.telsavo.srvyou.views.RegularTextView;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private Context context;
    private ArrayList<Review> reviews;
    private Activity activity;

    public ReviewAdapter(Activity activity , Context context, ArrayList<Review> reviews) {

        this.activity = activity;
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_view, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        Review reviewItem = reviews.get(position);

        // If any step throws, the steps after it are skipped, the bar shows no rating and the error
        // is logged. A rating that is not a number is one such case.
        try {
            holder.title.setText(reviewItem.getReview_title());
            holder.description.setText(reviewItem.getReview_description());
            // The name and date are joined without formatting, so they appear exactly as the model
            // returns them.
            holder.by_and_date.setText("By " + reviewItem.getCustomer_name() + " on " + reviewItem.getDate_added());
            // Disabling the bar makes it display-only, so a touch cannot change the rating drawn
            // for a review.
            holder.ratingBar.setEnabled(false);
            // A rating string of "4.5" becomes 4.5f. A string such as "" or "four" throws
            // NumberFormatException and goes to the catch below.
            float rating= Float.parseFloat(reviewItem.getRating());
            holder.ratingBar.setRating(rating);
        } catch (Exception e) {
            // Resetting to 0 keeps a recycled holder from showing the stars of the row it held
            // before.
            holder.ratingBar.setRating(0);
            Log.d("ERROR", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        private MaterialRatingBar ratingBar;
        private BoldTextView title;
        private LightTextView by_and_date;
        private RegularTextView description;

        ReviewViewHolder(View view) {
            super(view);

            ratingBar = view.findViewById(R.id.rating);
            title = view.findViewById(R.id.title);
            by_and_date = view.findViewById(R.id.by_and_date);
            description = view.findViewById(R.id.description);
        }
    }
}
