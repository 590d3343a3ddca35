/*
 * Describes a cancelled train as three nested parts: its train details and its source and
 * destination stations. It also inherits BaseItem's status flags and error message.
 */
package com.brilaria.indianrailwaypnrstatus.model;

public class CancelledTrainItem extends BaseItem {

    /**
     * All three references stay null until their setters run, so readers have to null-check them
     * before dereferencing.
     */
    private TrainInfoItem trainInfoItem;
    private StationItem sourceStationItem;
    private StationItem destStationItem;

    public TrainInfoItem getTrainInfoItem() {
        return trainInfoItem;
    }

    public void setTrainInfoItem(TrainInfoItem trainInfoItem) {
        this.trainInfoItem = trainInfoItem;
    }

    public StationItem getSourceStationItem() {
        return sourceStationItem;
    }

    public void setSourceStationItem(StationItem sourceStationItem) {
        this.sourceStationItem = sourceStationItem;
    }

    public StationItem getDestStationItem() {
        return destStationItem;
    }

    public void setDestStationItem(StationItem destStationItem) {
        this.destStationItem = destStationItem;
    }
}
