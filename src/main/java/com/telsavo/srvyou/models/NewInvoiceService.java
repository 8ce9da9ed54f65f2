package com.telsavo.srvyou.models;

public class NewInvoiceService {

    private String serviceName;

    public NewInvoiceService(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
