/*
 * A Parcelable that carries no state. writeToParcel writes nothing and createFromParcel returns a
 * fresh empty object, so sending one through an Intent extra tells the receiver only that a result
 * exists.
 */
package com.zalvodex.phonenumbertracker.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a place search hands back to MainActivity as the "places_result" extra.
 */
public class PlacesResult implements Parcelable {

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult();
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
