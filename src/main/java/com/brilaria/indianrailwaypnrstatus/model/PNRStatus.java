/*
 * Models a PNR lookup result: booking identifiers, train and journey data, four station
 * references, a train calendar and the passenger list, on top of BaseItem's status flags. Every
 * member is a plain getter or setter with no validation. Keeping fields consistent with each
 * other, such as totalPassengers with the size of passengerItemList, is left to the code that
 * fills the object. Lists and nested items are stored by reference as passed in.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class PNRStatus extends BaseItem {

    private String responseCode;
    /**
     * Independent of the errorMessage inherited from BaseItem, so a failure can be recorded in
     * either one without the other changing.
     */
    private String error;
    private String trainName;
    /**
     * These five fields start as the string "-1" while the other strings start as null. An
     * untouched object therefore returns "-1" from getTrainClass, getTrainNum, getPnr,
     * getFailureRate and getDoj, but null from getTrainName, getChartPrepared or
     * getTotalPassengers, so checks for missing data must handle both forms.
     */
    private String trainClass = "-1";
    private String trainNum = "-1";
    private String totalPassengers;
    private String pnr = "-1";
    private String failureRate = "-1";
    private String doj = "-1";
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String chartPrepared;
    private TrainCalendarItem trainCalendarItem;
    private StationItem fromStationItem;
    private StationItem toStationItem;
    private StationItem reservationUptoStationItem;
    private StationItem boardingPointStationItem;
    /**
     * Null until setPassengerItemList is called, so a missing list and an empty list are different
     * states for callers.
     */
    private ArrayList<PassengerItem> passengerItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainNum() {
        return trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getFailureRate() {
        return failureRate;
    }

    public void setFailureRate(String failureRate) {
        this.failureRate = failureRate;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public String getChartPrepared() {
        return chartPrepared;
    }

    public void setChartPrepared(String chartPrepared) {
        this.chartPrepared = chartPrepared;
    }

    public String getTrainClass() {
        return trainClass;
    }

    public void setTrainClass(String trainClass) {
        this.trainClass = trainClass;
    }

    public String getTotalPassengers() {
        return totalPassengers;
    }

    public void setTotalPassengers(String totalPassengers) {
        this.totalPassengers = totalPassengers;
    }

    public TrainCalendarItem getTrainCalendarItem() {
        return trainCalendarItem;
    }

    public void setTrainCalendarItem(TrainCalendarItem trainCalendarItem) {
        this.trainCalendarItem = trainCalendarItem;
    }

    public StationItem getFromStationItem() {
        return fromStationItem;
    }

    public void setFromStationItem(StationItem fromStationItem) {
        this.fromStationItem = fromStationItem;
    }

    public StationItem getBoardingPointStationItem() {
        return boardingPointStationItem;
    }

    public void setBoardingPointStationItem(StationItem boardingPointStationItem) {
        this.boardingPointStationItem = boardingPointStationItem;
    }

    public StationItem getToStationItem() {
        return toStationItem;
    }

    public void setToStationItem(StationItem toStationItem) {
        this.toStationItem = toStationItem;
    }

    public StationItem getReservationUptoStationItem() {
        return reservationUptoStationItem;
    }

    public void setReservationUptoStationItem(StationItem reservationUptoStationItem) {
        this.reservationUptoStationItem = reservationUptoStationItem;
    }

    public ArrayList<PassengerItem> getPassengerItemList() {
        return passengerItemList;
    }

    public void setPassengerItemList(ArrayList<PassengerItem> passengerItemList) {
        this.passengerItemList = passengerItemList;
    }
}
