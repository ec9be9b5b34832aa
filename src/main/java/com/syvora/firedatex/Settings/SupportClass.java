/*
 * Holds one support request, with properties matching the keys SupportSend writes ("support_user",
 * "support_name", "support_image", "support_info", "support_texts", "support_date"). A document
 * from the "supports" collection can therefore map onto it by name, using the empty constructor
 * and the getter and setter pairs. The full constructor sets all six fields at once.
 */
package com.syvora.firedatex.Settings;

import java.util.Date;

public class SupportClass {

    String support_user;
    String support_name;
    String support_image;
    String support_info;
    String support_texts;
    /**
     * SupportSend stores a Firestore Timestamp under this key, which Firestore's class mapping
     * converts to a Date.
     */
    Date support_date;

    /**
     * Firestore's class mapping needs this no-argument constructor; it leaves every field null
     * until the setters fill them.
     */
    public SupportClass() {
    }

    public SupportClass(String support_user, String support_name, String support_image, String support_info, String support_texts, Date support_date) {
        this.support_user = support_user;
        this.support_name = support_name;
        this.support_image = support_image;
        this.support_info = support_info;
        this.support_texts = support_texts;
        this.support_date = support_date;
    }

    public String getSupport_user() {
        return support_user;
    }

    public void setSupport_user(String support_user) {
        this.support_user = support_user;
    }

    public String getSupport_name() {
        return support_name;
    }

    public void setSupport_name(String support_name) {
        this.support_name = support_name;
    }

    public String getSupport_image() {
        return support_image;
    }

    public void setSupport_image(String support_image) {
        this.support_image = support_image;
    }

    public String getSupport_info() {
        return support_info;
    }

    public void setSupport_info(String support_info) {
        this.support_info = support_info;
    }

    public String getSupport_texts() {
        return support_texts;
    }

    public void setSupport_texts(String support_texts) {
        this.support_texts = support_texts;
    }

    public Date getSupport_date() {
        return support_date;
    }

    public void setSupport_date(Date support_date) {
        this.support_date = support_date;
    }
}
