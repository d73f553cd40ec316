/*
 * Callback contract that reports a request's outcome as a response object, an error message or
 * success.
 */
package com.zalvodex.phonenumbertracker.rest;

public interface IResponseCallBack {
    void onResponse(Object response);

    void onError(String errorMessage);

    void onSuccess();

    void onSendCodeSuccess();
}
