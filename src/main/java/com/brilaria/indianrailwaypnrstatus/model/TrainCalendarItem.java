package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Day, month and year of a train's start date, stored as given.
 */
public class TrainCalendarItem implements Serializable {

    private String day;
    private String month;
    private String year;

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
