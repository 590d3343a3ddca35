/*
 * Holds a list of trains between stations plus a total kept as text, not derived from the list.
 * Because it extends TrainItem, it also carries every single-train field and BaseItem's flags.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class TrainsBetweenStationContainer extends TrainItem {

    /**
     * Hides TrainItem's responseCode field; the accessors below override TrainItem's, so both read
     * and write this field only.
     */
    private String responseCode;
    private String total;
    private ArrayList<TrainItem> trainItemList;

    public ArrayList<TrainItem> getTrainItemList() {
        return trainItemList;
    }

    public void setTrainItemList(ArrayList<TrainItem> trainItemList) {
        this.trainItemList = trainItemList;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String response_code) {
        this.responseCode = response_code;
    }
}
