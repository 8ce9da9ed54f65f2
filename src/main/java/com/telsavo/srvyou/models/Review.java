package com.telsavo.srvyou.models;

/**
 * One customer review. The rating stays text as received.
 */
public class Review {

    private String review_title;
    private String review_description;
    private String customer_name;
    private String date_added;
    private String rating;

    public Review(String review_title, String review_description, String customer_name, String date_added, String rating) {
        this.review_title = review_title;
        this.review_description = review_description;
        this.customer_name = customer_name;
        this.date_added = date_added;
        this.rating = rating;
    }

    public String getReview_title() {
        return review_title;
    }

    public String getReview_description() {
        return review_description;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getRating() {
        return rating;
    }
}
