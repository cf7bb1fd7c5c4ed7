/*
 * Holds the status part that every server response shares, filled by Gson from the JSON body or
 * set by ServerAPI when a request fails; the getters and setters reach the same public fields.
 */
package com.teltavo.kilometraz.ServerAPI;

import java.io.Serializable;

public class RestApiResult implements Serializable {
    public boolean IsResultOk;
    public int ErrorCode;
    public String ErrorMessage;

    public boolean getIsResultOk () {
        return IsResultOk;
    }

    public void setIsResultOk (boolean isOk) {
        IsResultOk = isOk;
    }

    public int getErrorCode () {
        return ErrorCode;
    }

    public void setErrorCode (int errorcode) {
        ErrorCode = errorcode;
    }

    public String getErrorMessage () {
        return ErrorMessage;
    }

    public void setErrorMessage (String errormessage) {
        ErrorMessage = errormessage;
    }
}
