/*
 * A plain bean of three private String fields, set and returned unchanged.
 */
package com.telbetec.bestveggies.POJO;

/**
 * Holds one notification (Get_Notifications): its message, date and image URL.
 */
public class NotificationListDetails {
    private String message;
    private String date;
    private String image_url;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    /**
     * The date is kept as text and never parsed here, so any ordering of notifications by date has
     * to parse it elsewhere.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
