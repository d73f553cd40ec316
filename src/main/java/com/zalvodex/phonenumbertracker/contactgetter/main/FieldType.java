package com.zalvodex.phonenumbertracker.contactgetter.main;

/**
 * The kinds of contact data ContactsGetterBuilder can fill in.
 */
public enum FieldType {
    PHONE_NUMBERS, NAME_DATA, EMAILS, ADDRESS
}
