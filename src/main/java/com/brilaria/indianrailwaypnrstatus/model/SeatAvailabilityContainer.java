/*
 * Gathers a seat-availability answer on top of BaseItem's flags: train identity, the quota, class
 * and station pair, and a list of AvailableItem entries. TrainFareContainer embeds one of these
 * through its own accessors. No method validates or derives anything; each setter stores its
 * argument as given.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class SeatAvailabilityContainer extends BaseItem {

    private String responseCode;
    /**
     * Separate from BaseItem's errorMessage; the two are set and read independently.
     */
    private String error;
    private String trainNumber;
    private String trainName;
    /**
     * Has no default here, unlike PNRStatus where failureRate starts as "-1", so an unset value
     * reads as null.
     */
    private String failureRate;
    private QuotaItem quotaItem;
    /**
     * The fields are named fromItem and toItem, but the accessors are getFromStationItem,
     * getToStationItem and the matching setters. Code that works by field name and code that works
     * by accessor name will see different names.
     */
    private StationItem fromItem;
    private StationItem toItem;
    private SeatClassItem seatClassItem;
    private ArrayList<AvailableItem> availableItemList;

    public QuotaItem getQuotaItem() {
        return quotaItem;
    }

    public void setQuotaItem(QuotaItem quotaItem) {
        this.quotaItem = quotaItem;
    }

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

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getFailureRate() {
        return failureRate;
    }

    public void setFailureRate(String failureRate) {
        this.failureRate = failureRate;
    }

    public StationItem getFromStationItem() {
        return fromItem;
    }

    public void setFromStationItem(StationItem fromItem) {
        this.fromItem = fromItem;
    }

    public SeatClassItem getSeatClassItem() {
        return seatClassItem;
    }

    public void setSeatClassItem(SeatClassItem seatClassItem) {
        this.seatClassItem = seatClassItem;
    }

    public StationItem getToStationItem() {
        return toItem;
    }

    public void setToStationItem(StationItem toItem) {
        this.toItem = toItem;
    }

    public ArrayList<AvailableItem> getAvailableItemList() {
        return availableItemList;
    }

    public void setAvailableItemList(ArrayList<AvailableItem> availableItemList) {
        this.availableItemList = availableItemList;
    }
}
