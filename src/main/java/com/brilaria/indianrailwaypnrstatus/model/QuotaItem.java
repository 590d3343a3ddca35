/*
 * Pairs a quota's display name with its code as two independent strings. It implements
 * Serializable directly rather than through BaseItem, so it carries no status flags.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

public class QuotaItem implements Serializable {

    private String quotaName;
    private String quotaCode;

    public String getQuotaName() {
        return quotaName;
    }

    public void setQuotaName(String quota_name) {
        this.quotaName = quota_name;
    }

    public String getQuotaCode() {
        return quotaCode;
    }

    public void setQuotaCode(String quota_code) {
        this.quotaCode = quota_code;
    }
}
