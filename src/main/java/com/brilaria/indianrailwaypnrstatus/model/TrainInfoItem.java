/*
 * Serializable holder of a cancelled train's number, start time, name and type as strings, each
 * null until set.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Number, name, type and start time of one cancelled train.
 */
public class TrainInfoItem implements Serializable {

    /**
     * Text, so leading zeros are kept and comparison is by string.
     */
    private String number;
    /**
     * No time pattern is enforced or parsed here.
     */
    private String startTime;
    private String name;
    private String type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
