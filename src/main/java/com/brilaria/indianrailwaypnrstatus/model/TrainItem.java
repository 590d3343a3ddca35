/*
 * Describes one train within a result: identity, stations, times, travel time, run days, classes
 * and reschedule details, on top of BaseItem's flags. Several values are kept in two forms side by
 * side: rundays with rundaysCount, availableclasses with classesCount and classItemList,
 * travelTime with travelTimeMillis, and the time strings with the int clock fields. No method
 * derives one form from the other, so whoever fills the object must set both.
 * TrainsBetweenStationContainer extends this class and overrides the response-code accessors.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.util.ArrayList;

public class TrainItem extends BaseItem {

    /**
     * Hidden by TrainsBetweenStationContainer, whose own responseCode field and overriding
     * accessors take over. For such an instance, getResponseCode never reads this field.
     */
    private String responseCode;
    /**
     * no and number are separate fields with their own accessors, and nothing here relates one to
     * the other.
     */
    private String no;
    private String number;
    private String name;
    private int classesCount;
    private String srcDepartureTime;
    private String destArrivalTime;
    private String timeDiff;
    private String rescheduledDate;
    private String rescheduledTime;
    private String travelTime;
    /**
     * The numeric fields are primitives, so an unset value reads as 0 and cannot be told apart
     * from a real zero, whereas unset String fields read null.
     */
    private long travelTimeMillis;
    /**
     * No unit or range is checked for the clock values; they hold any int the caller passes in.
     */
    private int departureTimeClock;
    private int arrivalTimeClock;
    private String rundays;
    private int rundaysCount;
    private String availableclasses;
    /**
     * Both lists start as null and are stored by reference, so a caller that mutates a list it
     * passed in also changes what this item returns.
     */
    private ArrayList<DayItem> dayItemList;
    private ArrayList<ClassItem> classItemList;
    private StationItem fromStationItem;
    private StationItem toStationItem;

    public int getArrivalTimeClock() {
        return arrivalTimeClock;
    }

    public void setArrivalTimeClock(int arrivalTimeClock) {
        this.arrivalTimeClock = arrivalTimeClock;
    }

    public int getDepartureTimeClock() {
        return departureTimeClock;
    }

    /**
     * Returns the same departureTimeClock field as getDepartureTimeClock. There is no separate
     * departure-time field, so a value written by setDepartureTimeClock shows up through both
     * getters.
     */
    public int getDepartureTime() {
        return departureTimeClock;
    }

    public void setDepartureTimeClock(int departureTime) {
        this.departureTimeClock = departureTime;
    }

    public long getTravelTimeMillis() {
        return travelTimeMillis;
    }

    public void setTravelTimeMillis(long travelTimeMillis) {
        this.travelTimeMillis = travelTimeMillis;
    }

    public int getClassesCount() {
        return classesCount;
    }

    public void setClassesCount(int classesCount) {
        this.classesCount = classesCount;
    }

    public String getRundays() {
        return rundays;
    }

    public void setRundays(String rundays) {
        this.rundays = rundays;
    }

    public int getRundaysCount() {
        return rundaysCount;
    }

    public void setRundaysCount(int rundaysCount) {
        this.rundaysCount = rundaysCount;
    }

    public String getAvailableclasses() {
        return availableclasses;
    }

    public void setAvailableclasses(String availableclasses) {
        this.availableclasses = availableclasses;
    }

    public String getRescheduledDate() {
        return rescheduledDate;
    }

    public void setRescheduledDate(String rescheduledDate) {
        this.rescheduledDate = rescheduledDate;
    }

    public String getRescheduledTime() {
        return rescheduledTime;
    }

    public void setRescheduledTime(String rescheduledTime) {
        this.rescheduledTime = rescheduledTime;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSrcDepartureTime() {
        return srcDepartureTime;
    }

    public void setSrcDepartureTime(String srcDepartureTime) {
        this.srcDepartureTime = srcDepartureTime;
    }

    public String getDestArrivalTime() {
        return destArrivalTime;
    }

    public void setDestArrivalTime(String destArrivalTime) {
        this.destArrivalTime = destArrivalTime;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public StationItem getFromStationItem() {
        return fromStationItem;
    }

    public void setFromStationItem(StationItem fromItem) {
        this.fromStationItem = fromItem;
    }

    public StationItem getToStationItem() {
        return toStationItem;
    }

    public void setToStationItem(StationItem toItem) {
        this.toStationItem = toItem;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DayItem> getDayItemList() {
        return dayItemList;
    }

    public void setDayItemList(ArrayList<DayItem> dayItemList) {
        this.dayItemList = dayItemList;
    }

    public ArrayList<ClassItem> getClassItemList() {
        return classItemList;
    }

    public void setClassItemList(ArrayList<ClassItem> classItemList) {
        this.classItemList = classItemList;
    }
}
