package com.telsavo.srvyou.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class GlobalMethods {

    private static RequestQueue requestQueue;

    /**
     * The app's one request queue, made on first use, so that requests share its threads.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the image at the given address in a dialog of its own.
     */
    public static void showImageDialog(Context context, String image_url) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setImageURI(image_url);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /**
     * Tells the backend that the appointment is archived ("yes") or back in the list ("no").
     */
    public static void setRequestAsArchived(final Context context, String appointment_id, String value) {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.putOpt("appoint_id", appointment_id);
            dataObject.putOpt("archived", value);
            JSONObject inputObject = new JSONObject();
            inputObject.putOpt("data_arr", dataObject);

            RequestQueue requestQueue = getRequestQueue(context);
            JsonObjectRequest objectRequest = new JsonObjectRequest(GlobalData.api_url + "appoint-archive",
                    inputObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.optString("status").contains("200")) {
                        showToast(context, response.optString("status_message"));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    showToast(context, "Error occurred.");
                }
            });
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(objectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
