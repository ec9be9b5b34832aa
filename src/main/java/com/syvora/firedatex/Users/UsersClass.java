/*
 * Plain data holder for the users-document fields the lists bind: name, email, image, birth age
 * and city, all strings. It has the no-argument constructor and getter/setter pairs that
 * Firestore's object mapping uses.
 */
package com.syvora.firedatex.Users;

/**
 * Model of one users document, with the fields the user lists show.
 */
public class UsersClass {
    String user_name;
    String user_email;
    String user_image;
    /**
     * user_birthage is a string and is shown as is. It is one of the four fields StartIntroUpdate
     * writes.
     */
    String user_birthage;
    String user_city;

    public UsersClass() {
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_birthage() {
        return user_birthage;
    }

    public void setUser_birthage(String user_birthage) {
        this.user_birthage = user_birthage;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }
}
