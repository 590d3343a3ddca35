/*
 * Carries a live running-status result for one train: identity, current position, start and end
 * stations, start date and a route list, on top of BaseItem's flags. Every setter stores its
 * argument as given, so the route list returned is the same ArrayList that was passed in, and
 * changes made through either reference are shared.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class LiveTrainStatus extends BaseItem {

    private String responseCode;
    /**
     * This error string is separate from the errorMessage inherited from BaseItem; setting one
     * leaves the other unchanged.
     */
    private String error;
    private String position;
    private String trainNumber;
    private StationItem startStationItem;
    private StationItem endStationItem;
    /**
     * Kept as a plain String with no parsing or format check, so its format is whatever the caller
     * supplies.
     */
    private String startdate;
    private ArrayList<RouteItem> routeList;

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public StationItem getEndStationItem() {
        return endStationItem;
    }

    public void setEndStationItem(StationItem endStationItem) {
        this.endStationItem = endStationItem;
    }

    public StationItem getStartStationItem() {
        return startStationItem;
    }

    public void setStartStationItem(StationItem startStationItem) {
        this.startStationItem = startStationItem;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String response_code) {
        this.responseCode = response_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String train_number) {
        this.trainNumber = train_number;
    }

    public ArrayList<RouteItem> getRouteList() {
        return routeList;
    }

    public void setRouteList(ArrayList<RouteItem> routeList) {
        this.routeList = routeList;
    }
}
