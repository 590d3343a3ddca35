package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Name and code of the travel class of a seat availability query.
 */
public class SeatClassItem implements Serializable {

    private String className;
    private String classCode;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
}
