/*
 * Holds one service offered by a business, with its name, status, visiting charge, icon and
 * sub-service data as strings next to the JSONObject they may have come from. Fields are set
 * through the full constructor or through setters, and nothing here keeps them in step with
 * rawData. Equality ignores the typed fields entirely and compares only the text of rawData, so
 * two instances built from the same JSON match even if their setters were later used differently.
 */
package com.telsavo.srvyou.models;

import org.json.JSONObject;

public class SrvMeService {

    private String business_id;
    private String service_id;
    private String service_name;
    private String status;
    private String minimum_visiting_charges;
    private String icon;
    private String has_sub_service;
    private String sub_services;
    private JSONObject rawData;

    /**
     * Leaves every field null, so setRawData must be called before the instance is used with
     * equals.
     */
    public SrvMeService() {
    }

    /**
     * Copies each argument as given; rawData is stored alongside the strings but is not read to
     * fill or check them.
     */
    public SrvMeService(String business_id, String service_id, String service_name, String status, String minimum_visiting_charges, String icon, String has_sub_service, String sub_services, JSONObject rawData) {
        this.business_id = business_id;
        this.service_id = service_id;
        this.service_name = service_name;
        this.status = status;
        this.minimum_visiting_charges = minimum_visiting_charges;
        this.icon = icon;
        this.has_sub_service = has_sub_service;
        this.sub_services = sub_services;
        this.rawData = rawData;
    }

    public String getService_id() {
        return service_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMinimum_visiting_charges() {
        return minimum_visiting_charges;
    }

    public void setMinimum_visiting_charges(String minimum_visiting_charges) {
        this.minimum_visiting_charges = minimum_visiting_charges;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHas_sub_service() {
        return has_sub_service;
    }

    public void setHas_sub_service(String has_sub_service) {
        this.has_sub_service = has_sub_service;
    }

    public String getSub_services() {
        return sub_services;
    }

    public void setSub_services(String sub_services) {
        this.sub_services = sub_services;
    }

    /**
     * Returns the stored object itself, so edits through it also change what equals compares.
     */
    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    /**
     * Equal means both rawData objects turn into the same string ignoring case, for example
     * {"service_id":"7"} and {"SERVICE_ID":"7"} match.
     */
    @Override
    public boolean equals(Object o) {
        // The cast assumes the argument is a SrvMeService; it must not be null or another type.
        SrvMeService object = (SrvMeService) o;
        // Calls toString on both rawData values, so both must be non-null; the strings are
        // compared exactly as serialised, so any difference in key order or spacing makes them
        // unequal.
        if(object.getRawData().toString().equalsIgnoreCase(this.getRawData().toString())) return true;
        else return false;
    }
}
