/*
 * Groups the cancelled-train items of one reply with a response code and the date and time of the
 * last update. It inherits from BaseItem, and every field is null until its setter runs.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

/**
 * Cancelled trains of one date plus the time the list was last updated. The list is
 * stored by reference and null until set.
 */
public class CancelledTrainContainer extends BaseItem {

    /**
     * AppUtils.getResponseOK counts a reply as successful only when this equals
     * ParserConstants.CODE_200; a null value counts as failure.
     */
    private String responseCode;
    /**
     * Date and time are kept as two separate strings and are never combined or parsed here.
     */
    private String lastUpdatedDate;
    private String lastUpdatedTime;
    private ArrayList<CancelledTrainItem> cancelledTrainItemList;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public ArrayList<CancelledTrainItem> getCancelledTrainItemList() {
        return cancelledTrainItemList;
    }

    /**
     * A caller that later edits the same list changes what getCancelledTrainItemList returns, and
     * passing null clears the list.
     */
    public void setCancelledTrainItemList(ArrayList<CancelledTrainItem> cancelledTrainItemList) {
        this.cancelledTrainItemList = cancelledTrainItemList;
    }
}
