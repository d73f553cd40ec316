/*
 * Empty model class with no fields or methods.
 */
package com.zalvodex.phonenumbertracker.models;

public class ContactsData {
}
