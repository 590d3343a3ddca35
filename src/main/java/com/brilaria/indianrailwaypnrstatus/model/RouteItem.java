/*
 * Serializable holder for one stop, shared by route replies and live-status replies, so any field
 * may be null depending on which reply filled it. The schedule fields (scharr, schdep), the actual
 * fields (actarr, actdep), the dates, the delay and the coordinates are all kept as text, and
 * nothing here converts or checks them. A reader that needs the station code has to look at code
 * or at stationcode, and the name at fullname or at stationItem, according to the source of the
 * reply.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

/**
 * One stop of a train route or of a live status. Route replies fill code and fullname, live
 * replies fill stationItem and stationcode instead; the rest stay null until set.
 */
public class RouteItem implements Serializable {

    /**
     * The stop's position as text; sorting by it compares strings, so "10" comes before "9".
     */
    private String no;
    /**
     * Day of the journey on which the stop falls, as text.
     */
    private String day;
    private String distance;
    private String route;
    private String halt;
    private String scharr;
    private String schdep;
    private String code;
    private String fullname;
    /**
     * Latitude and longitude are strings; a map caller must parse them and deal with null.
     */
    private String lat;
    private String lng;
    private String state;
    /**
     * hasArrived and hasDeparted are text flags, not booleans, so callers compare their values as
     * strings.
     */
    private String hasArrived;
    private String hasDeparted;
    /**
     * actarr and actdep are the live counterparts of scharr and schdep; a route reply leaves them
     * null.
     */
    private String actarr;
    private String actdep;
    /**
     * The arrival dates sit apart from the arrival times, so a full moment needs both fields.
     */
    private String scharrDate;
    private String actarrDate;
    /**
     * The delay in minutes as text; a caller must parse it before doing arithmetic.
     */
    private String latemin;
    /**
     * Live replies put the code here and not in code, so both fields can hold a station code for
     * different replies.
     */
    private String stationcode;
    private String status;
    /**
     * The same StationItem type the station suggestions use, giving a live stop its name,
     * coordinates and state in one object.
     */
    private StationItem stationItem;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getHalt() {
        return halt;
    }

    public void setHalt(String halt) {
        this.halt = halt;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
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

    public String getHasArrived() {
        return hasArrived;
    }

    public void setHasArrived(String hasArrived) {
        this.hasArrived = hasArrived;
    }

    public String getHasDeparted() {
        return hasDeparted;
    }

    public void setHasDeparted(String hasDeparted) {
        this.hasDeparted = hasDeparted;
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

    public String getScharrDate() {
        return scharrDate;
    }

    public void setScharrDate(String scharrDate) {
        this.scharrDate = scharrDate;
    }

    public String getActarrDate() {
        return actarrDate;
    }

    public void setActarrDate(String actarrDate) {
        this.actarrDate = actarrDate;
    }

    public String getLatemin() {
        return latemin;
    }

    public void setLatemin(String latemin) {
        this.latemin = latemin;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public StationItem getStationItem() {
        return stationItem;
    }

    public void setStationItem(StationItem stationItem) {
        this.stationItem = stationItem;
    }
}
