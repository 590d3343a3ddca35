package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

/**
 * Station suggestions: a response code, a total and a station list, stored by reference
 * and null until set.
 */
public class StationAutocompleteContainer extends BaseItem {

    private String responseCode;
    private String total;
    private ArrayList<StationItem> stationItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<StationItem> getStationItemList() {
        return stationItemList;
    }

    public void setStationItemList(ArrayList<StationItem> stationItemList) {
        this.stationItemList = stationItemList;
    }
}
