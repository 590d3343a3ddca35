/*
 * Common base for response models: keeps an error message and two success flags, which the classes
 * that extend it inherit alongside their own data.
 */
package com.brilaria.indianrailwaypnrstatus.model;

import java.io.Serializable;

public class BaseItem implements Serializable {

    private String errorMessage;
    /**
     * Both flags start false. Nothing links them to each other or to errorMessage, so callers
     * decide which one to set and which one to check.
     */
    private boolean responseOk;
    private boolean requestSuccess;

    public boolean isResponseOk() {
        return responseOk;
    }

    public void setResponseOk(boolean responseOk) {
        this.responseOk = responseOk;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    public void setRequestSuccess(boolean requestSuccess) {
        this.requestSuccess = requestSuccess;
    }
}
