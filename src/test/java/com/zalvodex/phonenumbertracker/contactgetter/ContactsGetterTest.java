/*
 * Checks that contacts written through ContactsSaverBuilder into a Robolectric content provider
 * can be read back through ContactsGetterBuilder with the requested fields and filters. setUp
 * registers DeviceDataProvider for the contacts and call-log authorities and saves two contacts
 * with phones as a list. It then saves one contact without phones on its own and adds a photo row
 * for the second saved contact. Each test builds a fresh getter over that shared data and compares
 * returned contact ids against the ids the saver handed back.
 */
package com.zalvodex.phonenumbertracker.contactgetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.zalvodex.phonenumbertracker.contactgetter.entity.Address;
import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;
import com.zalvodex.phonenumbertracker.contactgetter.entity.PhoneNumber;
import com.zalvodex.phonenumbertracker.contactgetter.main.FieldType;
import com.zalvodex.phonenumbertracker.contactgetter.main.contactsGetter.ContactsGetterBuilder;
import com.zalvodex.phonenumbertracker.contactgetter.main.contactsSaver.ContactsSaverBuilder;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceDataProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsGetterTest {
    private Context ctx;
    /**
     * Ids returned by saveContactsList, in the order the contacts were listed, so index 1 is Bob.
     */
    private int[] ids;
    /**
     * Id of the contact saved with no phone, used to show that ids keep increasing across separate
     * save calls.
     */
    private int noPhoneId;

    /**
     * Builds a ContactData with one MOBILE phone per extra argument; with no phones the list is
     * set but empty, which is what keeps Carol out of onlyWithPhones results.
     */
    private static ContactData contact(String name, String... phones) {
        ContactData c = new ContactData();
        c.setCompositeName(name);
        List<PhoneNumber> list = new ArrayList<>();
        for (String p : phones) {
            list.add(new PhoneNumber(p, "MOBILE"));
        }
        c.setPhoneList(list);
        return c;
    }

    @Before
    public void setUp() {
        // The provider must be registered before any resolver call below; the two authorities are
        // given in one string, separated by a semicolon.
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log");
        ctx = RuntimeEnvironment.getApplication();
        ContactData alice = contact("Alice Smith", "555 0101");
        alice.getAddressesList().add(new Address("1 Main St, Springfield", "HOME"));
        List<ContactData> list = new ArrayList<>();
        list.add(alice);
        list.add(contact("Bob Jones", "555 0202", "555 0203"));
        ContactsSaverBuilder saver = new ContactsSaverBuilder(ctx);
        ids = saver.saveContactsList(list);
        noPhoneId = saver.saveContact(contact("Carol Noble"));
        // Bob gets a photo
        ContentValues photo = new ContentValues();
        // The photo row is keyed by Bob's raw contact id; a one-byte blob is enough for
        // onlyWithPhotos to select him and for his photo uri to be non-empty.
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, ids[1]);
        photo.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, new byte[]{1});
        ctx.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
    }

    /**
     * Requests phones, names, emails and addresses, so any test that checks addresses has to go
     * through this helper.
     */
    private List<ContactsDataObject> all(ContactsGetterBuilder builder) {
        return builder.addField(FieldType.PHONE_NUMBERS, FieldType.NAME_DATA, FieldType.EMAILS, FieldType.ADDRESS)
                .buildList(ContactsDataObject.class);
    }

    @Test
    public void saverReturnsOneNewIdPerContact() {
        assertEquals(2, ids.length);
        // Ids grow in save order, and Carol, saved last in a separate call, gets the largest.
        assertTrue(ids[0] > 0 && ids[1] > ids[0] && noPhoneId > ids[1]);
    }

    @Test
    public void onlyWithPhonesReadsSavedFields() {
        List<ContactsDataObject> list = all(new ContactsGetterBuilder(ctx).onlyWithPhones());
        assertEquals(2, list.size());
        ContactsDataObject alice = list.get(0);
        assertEquals(ids[0], alice.getContactId());
        assertEquals("Alice Smith", alice.getCompositeName());
        assertEquals("555 0101", alice.getPhoneList().get(0).getMainData());
        assertEquals("1 Main St, Springfield", alice.getAddressesList().get(0).getMainData());
        assertEquals(2, list.get(1).getPhoneList().size());
        // Without onlyWithPhones the phoneless contact is included as well: 2 + 1 = 3.
        assertEquals(3, all(new ContactsGetterBuilder(ctx)).size());
    }

    @Test
    public void photoContactsAreRemovedFromFullList() {
        List<ContactsDataObject> photos = all(new ContactsGetterBuilder(ctx).onlyWithPhones().onlyWithPhotos());
        assertEquals(1, photos.size());
        assertEquals("Bob Jones", photos.get(0).getCompositeName());
        assertFalse(photos.get(0).getPhotoUri().isEmpty());
        List<ContactsDataObject> rest = all(new ContactsGetterBuilder(ctx).onlyWithPhones());
        // removeAll depends on ContactsDataObject equality between objects from two separate
        // queries; removing the one photo contact from the two with phones leaves only Alice.
        rest.removeAll(photos);
        assertEquals(1, rest.size());
        assertEquals("Alice Smith", rest.get(0).getCompositeName());
        // A contact without a photo reports an empty string, not null.
        assertEquals("", rest.get(0).getPhotoUri());
    }

    @Test
    public void nameLikeMatchesSubstringAndFillsAllFields() {
        // "ones" matches inside "Bob Jones"; no addField call is made here, yet the phone list is
        // still filled.
        List<ContactsDataObject> list = new ContactsGetterBuilder(ctx).withNameLike("ones").onlyWithPhones()
                .buildList(ContactsDataObject.class);
        assertEquals(1, list.size());
        assertEquals("Bob Jones", list.get(0).getCompositeName());
        assertEquals("555 0202", list.get(0).getPhoneList().get(0).getMainData());
    }
}
