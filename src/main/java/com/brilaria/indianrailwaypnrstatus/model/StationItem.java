package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One station: code, name, coordinates and state. The coordinates are kept as strings, and
 * every field stays null until set.
 */
public class StationItem implements Serializable {

    private String code;
    private String name;
    private String lat;
    private String lng;
    private String state;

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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
