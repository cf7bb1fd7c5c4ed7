/*
 * Carries the outcome of an operation: the no-argument constructor marks success, while the other
 * two mark failure with either a numeric code or a message, leaving the other field at 0 or empty.
 */
package com.teltavo.kilometraz.ServerAPI;

public class BaseResult {
    public boolean IsOk;
    public int ErrorCode;
    public String ErrorString;

    public BaseResult () {
        this.IsOk = true;
        this.ErrorCode = 0;
        this.ErrorString = "";
    }

    public BaseResult (int errorCode) {
        this.IsOk = false;
        this.ErrorCode = errorCode;
        this.ErrorString = "";
    }

    public BaseResult (String errorString) {
        this.IsOk = false;
        this.ErrorCode = 0;
        this.ErrorString = errorString;
    }
}
