package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One weekday of a train's run days and whether the train runs on it.
 */
public class DayItem implements Serializable {

    private String dayCode;
    private String runs;

    public String getDayCode() {
        return dayCode;
    }

    public void setDayCode(String dayCode) {
        this.dayCode = dayCode;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }
}
