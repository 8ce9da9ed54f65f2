package com.telsavo.srvyou.utilities;

import android.content.Context;

import com.telsavo.srvyou.models.ServiceRequest;

/**
 * State shared between the screens. The detail screen sets the selected request and itself as the
 * negotiation context before its fragment runs.
 */
public class GlobalData {

    /**
     * The backend's base address; every request URL is this plus its path.
     */
    public static String api_url = "https://api.backend.example/sapi/v3/";

    public static ServiceRequest selected_service_request;

    public static Context negotiation_context;
}
