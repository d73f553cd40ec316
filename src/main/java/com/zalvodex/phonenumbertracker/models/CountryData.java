package com.zalvodex.phonenumbertracker.models;

/**
 * A country row ("Pakistan", "+92") or a header row holding the letter that the countries below
 * it start with.
 */
public class CountryData {

    private String heading;
    private String code;
    private boolean header;

    public CountryData() {
    }

    public CountryData(String heading, String code, boolean header) {
        this.heading = heading;
        this.code = code;
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeading() {
        return heading;
    }

    public String getCode() {
        return code;
    }
}
