/*
 * Plain serializable holder of two strings, a date and a status, each null until its setter runs;
 * nothing here parses or checks either value.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Seat availability status on one date.
 */
public class AvailableItem implements Serializable {

    /**
     * Stored exactly as given, with no date pattern enforced.
     */
    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
