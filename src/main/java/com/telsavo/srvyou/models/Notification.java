/*
 * Defines a database-backed notification record using the ActiveAndroid library: the class extends
 * Model, so each instance maps to one row of the table named below, and each annotated field maps
 * to one column. All six values, including the time and the read flag, are held and stored as
 * plain strings, so any parsing or format rules are left to callers. Instances are built either
 * empty and filled through setters, or in one step through the full constructor.
 */
package com.telsavo.srvyou.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Maps this class to the table "Notification"; renaming it here points reads and writes at a
 * different table.
 */
@Table(name = "Notification")

public class Notification extends Model {


    @Column(name = "notification_id")
    String notification_id;

    @Column(name = "notification_title")
    String notification_title;

    @Column(name = "notification_text")
    String notification_text;

    @Column(name = "notification_time")
    String notification_time;

    @Column(name = "image_path")
    String image_path;

    /**
     * Stored as text like every other column; this class puts no limit on which strings count as
     * read or unread.
     */
    @Column(name = "read")
    String read;

    /**
     * ActiveAndroid needs a no-argument constructor to create instances when loading rows, so
     * removing it would break loading even if no caller uses it directly.
     */
    public Notification() {
        super();
    }

    /**
     * Sets all six columns at once with no checks, so null arguments stay null in the row.
     */
    public Notification(String notification_id, String notification_title, String notification_text, String notification_time, String image_path, String read) {
        super();
        this.notification_id = notification_id;
        this.notification_title = notification_title;
        this.notification_text = notification_text;
        this.notification_time = notification_time;
        this.image_path = image_path;
        this.read = read;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
