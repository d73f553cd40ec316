/*
 * Empty package-private class with no members, visible only inside this package.
 */
package com.zalvodex.phonenumbertracker.contactgetter.main.contactsUpdater;

class ContactsUpdater {
}
