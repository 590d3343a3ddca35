/*
 * Serializable holder of five strings describing a coach class (code, name, coach type, coach
 * number and seat-map link), each null until set and returned unchanged by its getter; no field is
 * derived from another.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One coach class of the seat map list, with the link to its seat map.
 */
public class BerthItem implements Serializable {

    private String code;
    private String name;
    /**
     * The type and number are independent strings, so nothing keeps them consistent with code or
     * name.
     */
    private String coachType;
    private String coachNumber;
    /**
     * A plain string; nothing here checks that it forms a usable address.
     */
    private String link;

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

    public String getCoachType() {
        return coachType;
    }

    public void setCoachType(String coachType) {
        this.coachType = coachType;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
