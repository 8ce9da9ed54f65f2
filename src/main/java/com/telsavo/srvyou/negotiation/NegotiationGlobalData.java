package com.telsavo.srvyou.negotiation;

import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The negotiation data of the request that the detail screen shows, read by its fragments.
 */
public class NegotiationGlobalData {

    public static ProgressDialog progressDialog;

    public static JSONObject basic_info;

    public static JSONArray negotiate_info;

    public static JSONObject extra_info;
}
