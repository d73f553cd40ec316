/*
 * Callback contract for asynchronous results; each method gets a success flag and a message, and
 * two of them also carry a user or location-provider payload.
 */
package com.zalvodex.phonenumbertracker.interfaces;

import com.zalvodex.phonenumbertracker.models.LocationProviderModel;
import com.zalvodex.phonenumbertracker.models.UsersData;

public interface MyCallback {
    void callbackusersdata(UsersData usersData, Boolean success, String message);

    void callbackmatchingdata(LocationProviderModel provider_params, Boolean success, String message);

    void callbacksavedata(Boolean success, String message);
}
