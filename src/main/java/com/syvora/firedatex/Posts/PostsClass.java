/*
 * Plain data holder for one posts document. It has a public no-argument constructor and a getter
 * and setter per field, the shape Firestore's object mapping needs. The field names match document
 * keys such as post_texts and post_image.
 */
package com.syvora.firedatex.Posts;

import java.util.Date;

/**
 * Model of one posts document.
 */
public class PostsClass {
    String post_uid;
    String post_user;
    String post_texts;
    String post_image;
    /**
     * post_date is a java.util.Date, which Firestore's mapping fills from a stored timestamp.
     */
    Date post_date;

    public PostsClass() {
    }

    public String getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(String post_uid) {
        this.post_uid = post_uid;
    }

    public String getPost_user() {
        return post_user;
    }

    public void setPost_user(String post_user) {
        this.post_user = post_user;
    }

    public String getPost_texts() {
        return post_texts;
    }

    public void setPost_texts(String post_texts) {
        this.post_texts = post_texts;
    }

    public String getPost_image() {
        return post_image;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public Date getPost_date() {
        return post_date;
    }

    public void setPost_date(Date post_date) {
        this.post_date = post_date;
    }
}
