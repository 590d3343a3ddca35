/*
 * Pairs one TrainItem with a RouteItem list and a response code, on top of BaseItem's flags. The
 * train and the route are set separately, so nothing ensures they describe the same train.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class TrainRouteContainer extends BaseItem {

    private String responseCode;
    private TrainItem trainItem;
    private ArrayList<RouteItem> routeList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<RouteItem> getRouteList() {
        return routeList;
    }

    public void setRouteList(ArrayList<RouteItem> routeList) {
        this.routeList = routeList;
    }

    public TrainItem getTrainItem() {
        return trainItem;
    }

    public void setTrainItem(TrainItem trainItem) {
        this.trainItem = trainItem;
    }
}
