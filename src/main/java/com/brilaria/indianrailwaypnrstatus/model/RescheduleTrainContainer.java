/*
 * Wraps a response code and a list of TrainItem entries on top of BaseItem's flags. The list is
 * stored by reference and stays null until set, so a missing result and an empty one look
 * different to callers.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class RescheduleTrainContainer extends BaseItem {

    private String responseCode;
    private ArrayList<TrainItem> trainItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<TrainItem> getTrainItemList() {
        return trainItemList;
    }

    public void setTrainItemList(ArrayList<TrainItem> trainItemList) {
        this.trainItemList = trainItemList;
    }
}
