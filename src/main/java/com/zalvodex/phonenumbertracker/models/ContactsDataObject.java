/*
 * Subclass of ContactData that adds and overrides no members.
 */
package com.zalvodex.phonenumbertracker.models;

import com.zalvodex.phonenumbertracker.contactgetter.entity.ContactData;

public class ContactsDataObject extends ContactData {
}
