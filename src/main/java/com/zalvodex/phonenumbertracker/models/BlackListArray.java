/*
 * Mutable holder for a list of BlackList entries; the list starts empty, so getBlackLists returns
 * null only after setBlackLists is passed null.
 */
package com.zalvodex.phonenumbertracker.models;

import java.util.ArrayList;

public class BlackListArray {

    public ArrayList<BlackList> blackLists =  new ArrayList<>();

    public ArrayList<BlackList> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(ArrayList<BlackList> blackLists) {
        this.blackLists = blackLists;
    }
}
