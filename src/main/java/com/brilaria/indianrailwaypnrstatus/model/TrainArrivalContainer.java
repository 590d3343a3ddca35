/*
 * Bundles the trains arriving at one station with a response code, the station and a total, all
 * null until set and inheriting from BaseItem.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

/**
 * Trains arriving at one station. The list is stored by reference and null until set.
 */
public class TrainArrivalContainer extends BaseItem {

    /**
     * AppUtils.getResponseOK treats only ParserConstants.CODE_200 as success.
     */
    private String responseCode;
    private String station;
    /**
     * A separate string, never checked against the length of the list, so the two can differ.
     */
    private String total;
    private ArrayList<TrainArrivalItem> trainArrivalItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<TrainArrivalItem> getTrainArrivalItemList() {
        return trainArrivalItemList;
    }

    /**
     * The list passed in is kept as is, and null clears it.
     */
    public void setTrainArrivalItemList(ArrayList<TrainArrivalItem> trainArrivalItemList) {
        this.trainArrivalItemList = trainArrivalItemList;
    }
}
