/*
 * Holds a response code and a list of StationItem results on top of BaseItem's flags. Its members
 * match StationNameToCodeContainer, but the two are distinct types and cannot be assigned to each
 * other.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class StationCodeToNameContainer extends BaseItem {

    private String responseCode;
    private ArrayList<StationItem> stationItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<StationItem> getStationItemList() {
        return stationItemList;
    }

    public void setStationItemList(ArrayList<StationItem> stationItemList) {
        this.stationItemList = stationItemList;
    }
}
