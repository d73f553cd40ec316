package com.zalvodex.phonenumbertracker.contactgetter.main.contactsSaver;

import android.content.Context;

import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder class to streamline saving contacts. ContactsSaverBuilder will instantiate ContactsSaver object
 */
public class ContactsSaverBuilder {
    /**
     * Held for the builder's lifetime; each save call asks it for a fresh content resolver.
     */
    private Context mCtx;


    public ContactsSaverBuilder(Context ctx) {
        mCtx = ctx;
    }


    /**
     * @param contactsList List of type ContactData containing List of contacts
     * @return int[] result of ContactsSaver.insertContacts
     */
    public int[] saveContactsList(List<ContactData> contactsList) {
        // Returns one result per contact, as produced by ContactsSaver.insertContacts.
        return new ContactsSaver(mCtx.getContentResolver()).insertContacts(contactsList);
    }

    /**
     * @param contact A ContactData object for a single contact
     * @return int first element of the result of ContactsSaver.insertContacts
     */
    public int saveContact(ContactData contact) {
        // Wraps the single contact in a one-element list, so index 0 of the result is its outcome.
        List<ContactData> arr = new ArrayList<>();
        arr.add(contact);
        return new ContactsSaver(mCtx.getContentResolver()).insertContacts(arr)[0];
    }


}
