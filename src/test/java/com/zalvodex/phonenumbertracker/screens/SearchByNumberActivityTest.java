/*
 * Tests the number lookup on SearchByNumberActivity. Non-numeric input is rejected with an error
 * and starts nothing. A valid number opens ContactDetailsScreen and saves the number as the
 * current contact. The button stays disabled until the screen resumes.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchByNumberActivityTest {
    @Test
    public void locateTypedNumber() {
        // The controller is kept so the screen can be paused and resumed at the end.
        ActivityController<SearchByNumberActivity> c = Robolectric.buildActivity(SearchByNumberActivity.class).setup();
        SearchByNumberActivity a = c.get();
        EditText no = a.findViewById(R.id.contactNo);
        no.setText("abc");
        a.findViewById(R.id.LocateNumberBtn).performClick();
        assertEquals("Invalid number", no.getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        no.setText("+447400123456");
        a.findViewById(R.id.LocateNumberBtn).performClick();
        assertEquals(ContactDetailsScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+447400123456", AppPreferences.getCurrentContactDetails(a).getPhoneList().get(0).getMainData());
        // Pausing and resuming must enable the button again.
        assertFalse(a.findViewById(R.id.LocateNumberBtn).isEnabled());
        c.pause().resume();
        assertTrue(a.findViewById(R.id.LocateNumberBtn).isEnabled());
    }
}
