/*
 * Plain bean for one user record: id, email, phone, first and last name, current coordinates,
 * country name and code, SIM operator, location info and a contact flag. Every field except
 * iscontact is a private String, and each accessor copies the value in or out without any checks.
 */
package com.zalvodex.phonenumbertracker.models;

public class UsersData {

    /**
     * Coordinates are kept as strings, so callers must parse Current_lat and Current_long before
     * any arithmetic and must handle null when they were never set.
     */
    private String id, Email, Phone, First_name,Last_name, Current_lat, Current_long,Country_name;

    private String loc_info, Simoperator_name, Country_code;
    /**
     * Boxed Boolean that stays null until setIscontact is called, so unboxing getIscontact on a
     * new instance throws NullPointerException.
     */
    private Boolean iscontact;

    public String getCurrent_long() {
        return Current_long;
    }

    public void setCurrent_long(String current_long) {
        Current_long = current_long;
    }

    public String getCurrent_lat() {
        return Current_lat;
    }

    public void setCurrent_lat(String current_lat) {
        Current_lat = current_lat;
    }

    public String getId() {
        return id;
    }

    public String getCountry_name() {
        return Country_name;
    }

    public void setCountry_name(String country_name) {
        Country_name = country_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return Email;
    }

    public Boolean getIscontact() {
        return iscontact;
    }

    public void setIscontact(Boolean iscontact) {
        this.iscontact = iscontact;
    }

    public String getCountry_code() {
        return Country_code;
    }

    public void setCountry_code(String country_code) {
        Country_code = country_code;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getFirst_name() {
        return First_name;
    }

    public void setFirst_name(String first_name) {
        First_name = first_name;
    }

    public String getLast_name() {
        return Last_name;
    }

    public void setLast_name(String last_name) {
        Last_name = last_name;
    }

    public String getLoc_info() {
        return loc_info;
    }

    public void setLoc_info(String loc_info) {
        this.loc_info = loc_info;
    }

    public String getSimoperator_name() {
        return Simoperator_name;
    }

    public void setSimoperator_name(String simoperator_name) {
        Simoperator_name = simoperator_name;
    }
}
