/*
 * Holds one report record whose field names match the keys of the map that ReportActivity writes
 * to Firestore. It has a no-argument constructor, a full constructor, and a getter and setter for
 * each field; it does no checks, so any field may be null.
 */
package com.syvora.firedatex.Settings;

import java.util.Date;

public class ReportClass  {
    String report_texts;
    String report_image;
    String report_cols;
    String report_docs;
    /**
     * In the written map, report_from is the reporter's uid, while report_user is the uid passed
     * in for the target's user.
     */
    String report_from;
    String report_user;
    String report_info;
    /**
     * The writer stores report_date as a Firestore Timestamp, while this field is a
     * java.util.Date.
     */
    Date report_date;

    /**
     * Gives an instance with every field null, to be filled through the setters.
     */
    public ReportClass() {
    }

    /**
     * Assigns each argument to the field of the same name, in this order: texts, image, cols,
     * docs, from, user, info, date.
     */
    public ReportClass(String report_texts, String report_image, String report_cols, String report_docs, String report_from, String report_user,
                       String report_info, Date report_date) {
        this.report_texts = report_texts;
        this.report_image = report_image;
        this.report_cols = report_cols;
        this.report_docs = report_docs;
        this.report_from = report_from;
        this.report_user = report_user;
        this.report_info = report_info;
        this.report_date = report_date;
    }

    public String getReport_texts() {
        return report_texts;
    }

    public void setReport_texts(String report_texts) {
        this.report_texts = report_texts;
    }

    public String getReport_image() {
        return report_image;
    }

    public void setReport_image(String report_image) {
        this.report_image = report_image;
    }

    public String getReport_cols() {
        return report_cols;
    }

    public void setReport_cols(String report_cols) {
        this.report_cols = report_cols;
    }

    public String getReport_docs() {
        return report_docs;
    }

    public void setReport_docs(String report_docs) {
        this.report_docs = report_docs;
    }

    public String getReport_from() {
        return report_from;
    }

    public void setReport_from(String report_from) {
        this.report_from = report_from;
    }

    public String getReport_user() {
        return report_user;
    }

    public void setReport_user(String report_user) {
        this.report_user = report_user;
    }

    public String getReport_info() {
        return report_info;
    }

    public void setReport_info(String report_info) {
        this.report_info = report_info;
    }

    public Date getReport_date() {
        return report_date;
    }

    public void setReport_date(Date report_date) {
        this.report_date = report_date;
    }
}
