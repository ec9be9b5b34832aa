// Stand-in for Firebase's Timestamp: a point in time kept as a java.util.Date.
package com.google.firebase;

import java.util.Date;

/**
 * Lacks Firebase's value-based equals and hashCode.
 */
public class Timestamp implements Comparable<Timestamp> {

    private final Date date;

    public Timestamp(Date date) {
        this.date = new Date(date.getTime());
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(date.getTime());
    }

    @Override
    public int compareTo(Timestamp other) {
        return date.compareTo(other.date);
    }
}
