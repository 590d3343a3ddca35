/*
 * Serializable holder of a class code, a class name and that class's fare, all strings that are
 * null until set.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * Fare of one travel class, kept as a string.
 */
public class FareItem implements Serializable {

    private String code;
    private String name;
    /**
     * Because the fare is text, a caller must parse it before comparing, sorting or adding fares.
     */
    private String fare;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }
}
