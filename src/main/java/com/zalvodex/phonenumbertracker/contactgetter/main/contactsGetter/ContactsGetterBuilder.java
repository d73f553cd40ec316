/*
 * Reads the device's contacts in two passes. buildList first queries the Contacts table with the
 * collected filter clauses, creates one object per row and indexes it by id. Then, only when phone
 * numbers or addresses are wanted, readData queries the Data table once and attaches each row to
 * its contact through that index. The filter methods and addField only append to the builder's
 * state, so they must all be called before buildList. Calling a filter twice adds its clause
 * twice.
 */
package com.zalvodex.phonenumbertracker.contactgetter.main.contactsGetter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.zalvodex.phonenumbertracker.contactgetter.entity.Address;
import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;
import com.zalvodex.phonenumbertracker.contactgetter.main.FieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder class to read the device's contacts. The filters narrow which contacts are read, the
 * fields say what is filled in; with no field added, every field is filled.
 */
public class ContactsGetterBuilder {
    private Context mCtx;
    /**
     * Clauses are joined with AND at query time. Each "?" in a clause takes the next entry of
     * mSelectionArgs in order, so the two lists must be appended together. Only withNameLike adds
     * an argument.
     */
    private List<String> mSelection = new ArrayList<>();
    private List<String> mSelectionArgs = new ArrayList<>();
    /**
     * An empty set means every field, because buildList swaps it for EnumSet.allOf.
     */
    private Set<FieldType> mFields = EnumSet.noneOf(FieldType.class);


    public ContactsGetterBuilder(Context ctx) {
        mCtx = ctx;
    }

    public ContactsGetterBuilder onlyWithPhones() {
        mSelection.add(ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1");
        return this;
    }

    public ContactsGetterBuilder onlyWithPhotos() {
        mSelection.add(ContactsContract.Contacts.PHOTO_URI + " IS NOT NULL");
        return this;
    }

    /**
     * Keeps the contacts whose display name contains name.
     */
    public ContactsGetterBuilder withNameLike(String name) {
        mSelection.add(ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?");
        // The % signs make this a substring match; for example, "ann" becomes "%ann%" and matches
        // "Joanna". A % or _ inside name also acts as a LIKE wildcard.
        mSelectionArgs.add("%" + name + "%");
        return this;
    }

    public ContactsGetterBuilder addField(FieldType... fields) {
        // Adding a field that is already in the EnumSet has no effect.
        Collections.addAll(mFields, fields);
        return this;
    }

    /**
     * @return one new object of contactClass per contact, ordered by display name; an empty list
     * when the contacts can't be read
     */
    public <T extends ContactData> List<T> buildList(Class<T> contactClass) {
        Set<FieldType> fields = mFields.isEmpty() ? EnumSet.allOf(FieldType.class) : mFields;
        List<T> list = new ArrayList<>();
        Map<Integer, T> byId = new HashMap<>();
        try {
            // The projection fixes the column indexes read below: 0 is the id, 1 the display name
            // and 2 the photo uri. With no filters the selection is null, and the argument array
            // is then empty.
            Cursor c = mCtx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.PHOTO_URI},
                    mSelection.isEmpty() ? null : TextUtils.join(" AND ", mSelection),
                    mSelectionArgs.toArray(new String[0]), ContactsContract.Contacts.DISPLAY_NAME);
            if (c == null) {
                return list;
            }
            while (c.moveToNext()) {
                // contactClass needs a no-argument constructor that can be called. If it can't be
                // called, the reflective failure comes out as an IllegalArgumentException.
                T contact = contactClass.getDeclaredConstructor().newInstance();
                contact.setContactId(c.getInt(0));
                if (fields.contains(FieldType.NAME_DATA)) {
                    // The photo uri below is set whatever the fields say; the name is set only for
                    // NAME_DATA.
                    contact.setCompositeName(c.getString(1));
                }
                // A null photo column becomes "", which matches ContactData's default.
                contact.setPhotoUri(c.isNull(2) ? "" : c.getString(2));
                list.add(contact);
                // byId lets readData find a contact from the CONTACT_ID column of a Data row
                // without scanning the list.
                byId.put(contact.getContactId(), contact);
            }
            c.close();
            // The second query is skipped when no contact matched or when neither PHONE_NUMBERS
            // nor ADDRESS is wanted.
            if (!list.isEmpty() && (fields.contains(FieldType.PHONE_NUMBERS) || fields.contains(FieldType.ADDRESS))) {
                readData(byId, fields);
            }
        } catch (SecurityException e) {
            // A SecurityException, as thrown when the contacts can't be read, gives a new empty
            // list, and any contacts read so far are dropped.
            e.printStackTrace();
            return new ArrayList<>();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return list;
    }

    /**
     * Adds the phone numbers and addresses of the Data rows to the contacts they belong to.
     */
    private void readData(Map<Integer, ? extends ContactData> byId, Set<FieldType> fields) {
        Resources res = mCtx.getResources();
        // This asks for the phone and postal rows of all contacts, not just the filtered ones.
        // Ordering by _ID keeps each contact's entries in the order their rows were stored.
        Cursor c = mCtx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{Phone.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE},
                ContactsContract.Data._ID);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            ContactData contact = byId.get(c.getInt(0));
            // Rows whose contact the filters left out have no entry in byId and are skipped.
            if (contact == null) {
                continue;
            }
            // A null type column becomes 0, the custom type. For that type getTypeLabel shows the
            // label text from DATA3, read here as column 4.
            int type = c.isNull(3) ? 0 : c.getInt(3);
            // Only two mime types are queried, so every row that isn't a phone row is a postal
            // row.
            if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
                if (fields.contains(FieldType.PHONE_NUMBERS)) {
                    // For phone rows DATA1 holds the number.
                    contact.getPhoneList().add(new PhoneNumber(c.getString(2),
                            Phone.getTypeLabel(res, type, c.getString(4)).toString()));
                }
            } else if (fields.contains(FieldType.ADDRESS)) {
                // For postal rows DATA1 holds the formatted address.
                contact.getAddressesList().add(new Address(c.getString(2),
                        StructuredPostal.getTypeLabel(res, type, c.getString(4)).toString()));
            }
        }
        c.close();
    }
}
