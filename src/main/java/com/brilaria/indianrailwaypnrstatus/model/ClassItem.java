package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One travel class of a train and whether it is available.
 */
public class ClassItem implements Serializable {

    private String classCode;
    private String available;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
