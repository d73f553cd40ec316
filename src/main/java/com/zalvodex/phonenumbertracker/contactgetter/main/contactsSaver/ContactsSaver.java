/*
 * Saves contacts into the device's contacts provider. Each contact gets its own batch. The batch
 * first inserts a raw contact, then inserts name, phone and address data rows that take its id by
 * back reference. Running a separate batch per contact means one failure only marks that contact
 * with -1, and the remaining contacts are still attempted. The type labels are mapped back to
 * provider constants by phoneType and postalType.
 */
package com.zalvodex.phonenumbertracker.contactgetter.main.contactsSaver;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.zalvodex.phonenumbertracker.contactgetter.entity.Address;
import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes contacts to the device's contacts, one batch of operations per contact.
 */
public class ContactsSaver {
    private ContentResolver mResolver;


    public ContactsSaver(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * @return for each contact, in order, the id of its new raw contact, or -1 where saving it failed
     */
    public int[] insertContacts(List<ContactData> contacts) {
        // result[i] always belongs to contacts.get(i), so callers can match ids to inputs by
        // index.
        int[] result = new int[contacts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = insertContact(contacts.get(i));
        }
        return result;
    }

    private int insertContact(ContactData contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This must stay at index 0, because every data row built by newData refers back to it.
        // The null account type and name leave the raw contact without an account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(newData(StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.getCompositeName())
                .build());
        // Each phone in the list becomes one data row, so an empty list adds none.
        if (contact.getPhoneList() != null) {
            for (PhoneNumber phone : contact.getPhoneList()) {
                ops.add(newData(Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.getMainData())
                        .withValue(Phone.TYPE, phoneType(phone.getType()))
                        .build());
            }
        }
        for (Address address : contact.getAddressesList()) {
            ops.add(newData(StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.FORMATTED_ADDRESS, address.getMainData())
                    .withValue(StructuredPostal.TYPE, postalType(address.getType()))
                    .build());
        }
        try {
            // The first result belongs to the raw contact insert, and parseId reads the id at the
            // end of its uri. The long id is cast to int.
            return (int) ContentUris.parseId(mResolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
        } catch (RemoteException | OperationApplicationException | SecurityException
                | IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static ContentProviderOperation.Builder newData(String mimeType) {
        // The back reference puts into RAW_CONTACT_ID the id produced by operation 0 of the same
        // batch.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * Maps a type label such as "HOME" or "Mobile" to its Phone.TYPE constant.
     */
    private static int phoneType(String type) {
        // The match ignores case, so "Mobile" gives TYPE_MOBILE. Any other text, including null,
        // gives TYPE_OTHER. That covers custom labels and labels read by ContactsGetterBuilder
        // whose text isn't one of these words.
        if ("HOME".equalsIgnoreCase(type)) {
            return Phone.TYPE_HOME;
        } else if ("MOBILE".equalsIgnoreCase(type)) {
            return Phone.TYPE_MOBILE;
        } else if ("WORK".equalsIgnoreCase(type)) {
            return Phone.TYPE_WORK;
        }
        return Phone.TYPE_OTHER;
    }

    /**
     * Postal types have no mobile entry, so only home and work are mapped. Anything else becomes
     * TYPE_OTHER.
     */
    private static int postalType(String type) {
        if ("HOME".equalsIgnoreCase(type)) {
            return StructuredPostal.TYPE_HOME;
        } else if ("WORK".equalsIgnoreCase(type)) {
            return StructuredPostal.TYPE_WORK;
        }
        return StructuredPostal.TYPE_OTHER;
    }
}
