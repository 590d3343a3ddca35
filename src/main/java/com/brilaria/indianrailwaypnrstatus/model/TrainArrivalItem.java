/*
 * Serializable holder for one arriving train: its name and number, the scheduled and actual
 * arrival and departure times, and the arrival and departure delays, all strings that stay null
 * until set.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One train arriving at a station, with scheduled, actual and delay times as strings.
 */
public class TrainArrivalItem implements Serializable {

    /**
     * scharr and schdep are the timetable times; actarr and actdep below are the observed ones.
     */
    private String scharr;
    private String schdep;
    private String actarr;
    private String actdep;
    private String name;
    private String number;
    /**
     * Both delays are text as received; computing a delay from the times is left to the caller.
     */
    private String delayarr;
    private String delaydep;

    /**
     * Getters return the stored strings unchanged, with no formatting or null replacement.
     */
    public String getScharr() {
        return scharr;
    }

    public void setScharr(String scharr) {
        this.scharr = scharr;
    }

    public String getSchdep() {
        return schdep;
    }

    public void setSchdep(String schdep) {
        this.schdep = schdep;
    }

    public String getActarr() {
        return actarr;
    }

    public void setActarr(String actarr) {
        this.actarr = actarr;
    }

    public String getActdep() {
        return actdep;
    }

    public void setActdep(String actdep) {
        this.actdep = actdep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDelayarr() {
        return delayarr;
    }

    public void setDelayarr(String delayarr) {
        this.delayarr = delayarr;
    }

    public String getDelaydep() {
        return delaydep;
    }

    public void setDelaydep(String delaydep) {
        this.delaydep = delaydep;
    }
}
