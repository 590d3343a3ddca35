/*
 * Collects fare data for one train: identifiers, the available classes as text and as a count, a
 * list of FareItem entries, and an embedded SeatAvailabilityContainer. Nothing ties
 * availableclasses to classesCount or to the size of fareItemList; each setter stores its value
 * independently.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class TrainFareContainer extends BaseItem {

    private String responseCode;
    private String trainNumber;
    private String trainName;
    private String availableclasses;
    /**
     * As an int, this reads 0 both when it was never set and when it was set to zero, while the
     * String fields read null when unset.
     */
    private int classesCount;
    /**
     * The nested container also extends BaseItem, so its flags and error message can differ from
     * this object's own.
     */
    private SeatAvailabilityContainer seatAvailabilityContainer;

    private ArrayList<FareItem> fareItemList;

    public String getAvailableclasses() {
        return availableclasses;
    }

    public void setAvailableclasses(String availableclasses) {
        this.availableclasses = availableclasses;
    }

    public int getClassesCount() {
        return classesCount;
    }

    public void setClassesCount(int classesCount) {
        this.classesCount = classesCount;
    }

    public SeatAvailabilityContainer getSeatAvailabilityContainer() {
        return seatAvailabilityContainer;
    }

    public void setSeatAvailabilityContainer(SeatAvailabilityContainer seatAvailabilityContainer) {
        this.seatAvailabilityContainer = seatAvailabilityContainer;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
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

    public ArrayList<FareItem> getFareItemList() {
        return fareItemList;
    }

    public void setFareItemList(ArrayList<FareItem> fareItemList) {
        this.fareItemList = fareItemList;
    }
}
