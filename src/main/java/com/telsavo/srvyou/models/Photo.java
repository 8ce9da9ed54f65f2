package com.telsavo.srvyou.models;

public class Photo {

    private String photoUrl;

    public Photo(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
