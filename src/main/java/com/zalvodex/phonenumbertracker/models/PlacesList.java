/*
 * One page of place results, with a status string and a next_page_token field.
 */
package com.zalvodex.phonenumbertracker.models;

import java.util.ArrayList;

public class PlacesList {
    public String next_page_token;
    public String status;
    public ArrayList<Place> results;
}
