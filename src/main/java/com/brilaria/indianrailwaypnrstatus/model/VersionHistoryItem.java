/*
 * Serializable holder for one release entry: text fields for heading, version code, date and
 * subtext, a list of statement strings and an int count.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One release in the version history: heading, version, date and its statements.
 */
public class VersionHistoryItem implements Serializable {

    private String heading;
    private String versionCode;
    private String date;
    private String subtext;
    /**
     * Stored by reference and null until set, so a caller must check it before iterating.
     */
    private ArrayList<String> statement;
    /**
     * Starts at 0 and is set only through setCount; it is never derived from the size of
     * statement, so the two can differ.
     */
    private int count;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public ArrayList<String> getStatement() {
        return statement;
    }

    /**
     * The caller's list is kept, not copied, and null clears it.
     */
    public void setStatement(ArrayList<String> statement) {
        this.statement = statement;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
