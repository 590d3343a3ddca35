/*
 * Holds the values of a train search form as trimmed Strings. Every setter except setQuotacode
 * ignores null or empty input and keeps the earlier value. setDoj also derives daySelected through
 * AppUtils.formateDateFromstring. The copy constructor duplicates all twelve fields, and because
 * Strings are immutable, a copy can be edited without affecting its source.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import android.text.TextUtils;

import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.io.Serializable;

public class TrainFormItem implements Serializable {

    private String trainNumber;
    private String doj;
    private String daySelected;
    private String quotacode;
    private String quotaname;
    private String classcode;
    private String classname;
    private String destinationcode;
    private String destinationname;
    private String sourcecode;
    private String sourcename;
    private String age;

    public TrainFormItem() {

    }

    /**
     * Assigns the fields directly instead of calling setters, so nothing is trimmed and
     * daySelected is copied as stored rather than recomputed from doj. A null argument throws
     * NullPointerException.
     */
    public TrainFormItem(TrainFormItem anotherObject) {
        this.doj = anotherObject.doj;
        this.trainNumber = anotherObject.trainNumber;
        this.sourcename = anotherObject.sourcename;
        this.destinationname = anotherObject.destinationname;
        this.sourcecode = anotherObject.sourcecode;
        this.destinationcode = anotherObject.destinationcode;
        this.classname = anotherObject.classname;
        this.classcode = anotherObject.classcode;
        this.quotaname = anotherObject.quotaname;
        this.quotacode = anotherObject.quotacode;
        this.daySelected = anotherObject.daySelected;
        this.age = anotherObject.age;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        // TextUtils.isEmpty rejects only null and zero length. For example, "  " passes and is
        // stored as "" after trimming, while null or "" leave the old age in place.
        if (!TextUtils.isEmpty(age)) this.age = age.trim();
    }

    public String getDaySelected() {
        return daySelected;
    }

    public void setDaySelected(String daySelected) {
        if (!TextUtils.isEmpty(daySelected))
            this.daySelected = daySelected.trim();
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        // A weekday is derived only when a non-empty date arrives. The helper receives the trimmed
        // date through getDoj along with the patterns "dd-MM-yyyy" and "EE", and its result must
        // be non-null because toUpperCase is called on it. The upper-cased text then goes through
        // setDaySelected, so it is trimmed as well, and an empty result keeps the previous day.
        if (!TextUtils.isEmpty(doj)) {
            this.doj = doj.trim();
            setDaySelected(AppUtils.formateDateFromstring(
                    "dd-MM-yyyy",
                    "EE", getDoj()).toUpperCase());
        }
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        if (!TextUtils.isEmpty(trainNumber)) this.trainNumber = trainNumber.trim();
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        if (!TextUtils.isEmpty(sourcename)) this.sourcename = sourcename.trim();
    }

    public String getDestinationname() {
        return destinationname;
    }

    public void setDestinationname(String destinationname) {
        if (!TextUtils.isEmpty(destinationname)) this.destinationname = destinationname.trim();
    }

    public String getSourcecode() {
        return sourcecode;
    }

    public void setSourcecode(String sourcecode) {
        if (!TextUtils.isEmpty(sourcecode)) this.sourcecode = sourcecode.trim();
    }

    public String getDestinationcode() {
        return destinationcode;
    }

    public void setDestinationcode(String destinationcode) {
        if (!TextUtils.isEmpty(destinationcode)) this.destinationcode = destinationcode.trim();
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        if (!TextUtils.isEmpty(classname)) this.classname = classname.trim();
    }

    public String getClasscode() {
        return classcode;
    }

    public void setClasscode(String classcode) {
        if (!TextUtils.isEmpty(classcode)) this.classcode = classcode.trim();
    }

    public String getQuotaname() {
        return quotaname;
    }

    public void setQuotaname(String quotaname) {
        if (!TextUtils.isEmpty(quotaname)) this.quotaname = quotaname.trim();
    }

    public String getQuotacode() {
        return quotacode;
    }

    public void setQuotacode(String quotacode) {
        // Unlike the other setters, this one assigns the raw value first, so null or "" clears the
        // field. Non-empty input is then replaced by its trimmed form; for example, " AB " is
        // stored as "AB".
        this.quotacode = quotacode;
        if (!TextUtils.isEmpty(quotacode)) this.quotacode = quotacode.trim();
    }
}
