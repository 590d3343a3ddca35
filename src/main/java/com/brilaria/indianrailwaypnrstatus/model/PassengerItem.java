/*
 * Serializable holder of one passenger's row on a PNR: a passenger number, the status at booking,
 * the status now and the coach position, all strings that stay null until set.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Booking and current status of one passenger on a PNR.
 */
public class PassengerItem implements Serializable {

    /**
     * Kept as a string, so ordering passengers by it compares text, not numbers.
     */
    private String no;
    /**
     * Separate from currentStatus so both the original and the present status can be shown side by
     * side.
     */
    private String bookingStatus;
    private String currentStatus;
    private String coachPosition;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCoachPosition() {
        return coachPosition;
    }

    public void setCoachPosition(String coachPosition) {
        this.coachPosition = coachPosition;
    }
}
