/*
 * Data holder for one document of a user's matches subcollection; the paging adapter in
 * MatchesActivity maps each document into this class.
 */
package com.syvora.firedatex.Matches;

import java.util.Date;

/**
 * Firestore maps document keys to these getter and setter pairs by property name, so a key such as
 * user_matched must match the text after get or set exactly; a missing key leaves its field null.
 */
public class MatchesClass {

    String match_by, match_to, match_nm, match_im;
    Date match_on;
    /**
     * user_matches holds the uid that the cleanup sweep in MatchesActivity looks up in users, and
     * user_matched is the date that list is sorted on, newest first.
     */
    String user_matches;
    Date user_matched;

    /**
     * Firestore needs this no-argument constructor to create an instance before filling it through
     * the setters.
     */
    public MatchesClass() {
        // Needed for Firebase
    }

    public MatchesClass(String match_by, String match_to, String match_nm, String match_im, Date match_on, String user_matches, Date user_matched) {
        this.match_by = match_by;
        this.match_to = match_to;
        this.match_nm = match_nm;
        this.match_im = match_im;
        this.match_on = match_on;
        this.user_matches = user_matches;
        this.user_matched = user_matched;
    }

    public String getMatch_by() {
        return match_by;
    }

    public void setMatch_by(String match_by) {
        this.match_by = match_by;
    }

    public String getMatch_to() {
        return match_to;
    }

    public void setMatch_to(String match_to) {
        this.match_to = match_to;
    }

    public String getMatch_nm() {
        return match_nm;
    }

    public void setMatch_nm(String match_nm) {
        this.match_nm = match_nm;
    }

    public String getMatch_im() {
        return match_im;
    }

    public void setMatch_im(String match_im) {
        this.match_im = match_im;
    }

    public Date getMatch_on() {
        return match_on;
    }

    public void setMatch_on(Date match_on) {
        this.match_on = match_on;
    }

    public String getUser_matches() {
        return user_matches;
    }

    public void setUser_matches(String user_matches) {
        this.user_matches = user_matches;
    }

    public Date getUser_matched() {
        return user_matched;
    }

    public void setUser_matched(Date user_matched) {
        this.user_matched = user_matched;
    }
}
