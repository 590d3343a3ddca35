/*
 * Holds train suggestions as raw strings with a response code and a total, inheriting from
 * BaseItem; every field is null until set.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

/**
 * Train suggestions: a response code, a total and the suggestions as strings.
 */
public class TrainAutocompleteContainer extends BaseItem {

    private String responseCode;
    private String total;
    /**
     * Each entry is one unparsed suggestion string; splitting it into number and name is up to the
     * caller.
     */
    private ArrayList<String> trainList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Text that is never compared with the size of trainList.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<String> getTrainList() {
        return trainList;
    }

    public void setTrainList(ArrayList<String> trainList) {
        this.trainList = trainList;
    }
}
