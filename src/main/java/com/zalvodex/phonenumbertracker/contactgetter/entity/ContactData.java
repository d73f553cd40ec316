package com.zalvodex.phonenumbertracker.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from or written to the device's contacts. Two objects are equal when their
 * contactId is the same, so lists of contacts from different queries can be merged with removeAll.
 */
public class ContactData {
    private int contactId;
    private String compositeName;
    private List<PhoneNumber> phoneList = new ArrayList<>();
    private List<Address> addressesList = new ArrayList<>();
    private String photoUri = "";

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneNumber> phoneList) {
        this.phoneList = phoneList;
    }

    public List<Address> getAddressesList() {
        return addressesList;
    }

    /**
     * @return the photo's content uri, or "" when the contact has no photo
     */
    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactData && ((ContactData) o).contactId == contactId;
    }

    @Override
    public int hashCode() {
        return contactId;
    }
}
