/*
 * Holds one service appointment as a plain in-memory object with no persistence, carrying ids,
 * names, customer contact details, scheduling, pricing and status fields as strings next to the
 * JSONObject they may have come from. Callers fill it through setters; the class never parses
 * rawData into the typed fields and never checks that the two agree. Equality rests only on the
 * appointment id, so list lookups such as contains or indexOf treat two instances with the same id
 * as the same request even when every other field differs.
 */
package com.telsavo.srvyou.models;

import org.json.JSONObject;

public class ServiceRequest {

    /**
     * Serves as the identity of the object: equals compares nothing else, so it must be set before
     * an instance is compared.
     */
    private String appointment_id;
    private String service_id;
    private String service_name;
    private String business_id;
    private String business_name;
    private String customer_id;
    private String customer_name;
    private String customer_mobile;
    private String customer_address;
    private String time_slot;
    private String booking_date;
    private String distance;
    private String archived;
    private String ready_for_negotiation;
    private String status;
    private String status_id;
    /**
     * Like the other price fields, kept as a string, so any arithmetic needs parsing by the
     * caller.
     */
    private String hourly_charge;
    private String message;
    private String invoice_no;

    /**
     * These five fields have package access rather than private, so other classes in the models
     * package can read or write them directly as well as through the accessors below.
     */
    String city_hour_status;
    String city_hour_charge;

    String visit_charge_amount;

    String distance_key;

    String service_price_status;




    /**
     * The source JSON is kept alongside the typed fields; values in it can differ from the fields
     * if either side is changed later.
     */
    private JSONObject rawData;

    public String getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getService_id() {
        return service_id;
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

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getArchived() {
        return archived;
    }

    public void setArchived(String archived) {
        this.archived = archived;
    }

    public String getReady_for_negotiation() {
        return ready_for_negotiation;
    }

    public void setReady_for_negotiation(String ready_for_negotiation) {
        this.ready_for_negotiation = ready_for_negotiation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getHourly_charge() {
        return hourly_charge;
    }

    public void setHourly_charge(String hourly_charge) {
        this.hourly_charge = hourly_charge;
    }

    /**
     * Returns the stored object itself, so changes made through the returned reference show up in
     * this request.
     */
    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    /**
     * Two requests are equal when their appointment ids match ignoring case, for example "A12" and
     * "a12", whatever their status, dates or charges.
     */
    @Override
    public boolean equals(Object o) {
        // The cast assumes the argument is a ServiceRequest; callers must not pass null or another
        // type.
        ServiceRequest object = (ServiceRequest) o;
        // Calls equalsIgnoreCase on the argument's id, so the argument's appointment id must be
        // non-null; this object's id may be null, which simply yields false.
        if (object.getAppointment_id().equalsIgnoreCase(this.getAppointment_id())) return true;
        else return false;
    }

    public String getCity_hour_status() {
        return city_hour_status;
    }

    public void setCity_hour_status(String city_hour_status) {
        this.city_hour_status = city_hour_status;
    }

    public String getCity_hour_charge() {
        return city_hour_charge;
    }

    public void setCity_hour_charge(String city_hour_charge) {
        this.city_hour_charge = city_hour_charge;
    }

    public String getDistance_key() {
        return distance_key;
    }

    public void setDistance_key(String distance_key) {
        this.distance_key = distance_key;
    }

    public String getService_price_status() {
        return service_price_status;
    }

    public void setService_price_status(String service_price_status) {
        this.service_price_status = service_price_status;
    }

    /**
     * Like the other package-access fields, this value has no private modifier and can also be set
     * directly within the package.
     */
    public String getVisit_charge_amount() {
        return visit_charge_amount;
    }

    public void setVisit_charge_amount(String visit_charge_amount) {
        this.visit_charge_amount = visit_charge_amount;
    }

}
