/*
 * Robolectric tests for SignUpScreen: guest login, full sign-up, rejection of a bad number, the
 * country picker and the privacy-policy link. Guest login and sign-up both wait for a confirmation
 * AlertDialog; agree() presses its positive button and runs the main looper so the follow-up work
 * happens. Sign-up must save the user in preferences and under Members/<number>/details in
 * Firebase, then open MainActivity and finish. listIn is also used by MainActivityTest.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.google.firebase.database.*;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.Utils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpScreenTest {
    private SignUpScreen a;

    @Before
    public void setUp() {
        a = Robolectric.setupActivity(SignUpScreen.class);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Assumes the latest dialog is the support AlertDialog that asks for agreement.
     */
    private void agree() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertHomeOpened() {
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void guestLoginAfterAgree() {
        a.findViewById(R.id.guestBtn).performClick();
        agree();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        // The default is true, so false proves the guest flag was actually written.
        assertFalse(p.getBoolean("issignedin", true));
        assertEquals("Guest", p.getString("loginname", null));
        assertHomeOpened();
    }

    /**
     * With code "+44" and "7400 123456", the stored login number becomes "447400123456": the plus
     * sign and spaces are dropped and the code is put in front.
     */
    private void signUp(String number) {
        type(R.id.firstNameEt, "Ann");
        type(R.id.lastNameEt, "Lee");
        type(R.id.emailET, "ann@example.com");
        type(R.id.countryCodeEt, "+44");
        type(R.id.phoneNumberEt, number);
        a.findViewById(R.id.sendBtn).performClick();
    }

    @Test
    public void signUpStoresUserAndRegistersMember() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        signUp("7400 123456");
        agree();
        UserDataModel user = AppPreferences.getUser(a);
        assertEquals("ann@example.com", user.getEmail());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        assertTrue(p.getBoolean("issignedin", false));
        assertEquals("447400123456", p.getString("loginnumber", null));
        // A one-element array lets the anonymous listener hand back its value.
        UserDataModel[] member = new UserDataModel[1];
        FirebaseDatabase.getInstance().getReference().child("Members/447400123456/details").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { member[0] = s.getValue(UserDataModel.class); }
            public void onCancelled(DatabaseError e) { }
        });
        // Running the looper delivers the listener callback before member[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann Lee", member[0].getName());
        assertEquals("447400123456", member[0].getPhone());
        assertHomeOpened();
    }

    @Test
    public void badNumberShowsErrorAndStoresNothing() {
        signUp("1234");
        assertEquals(a.getString(R.string.error_phone_number), ((EditText) a.findViewById(R.id.phoneNumberEt)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // After a rejected number, getUser still returns a model, and its phone is null.
        assertNull(AppPreferences.getUser(a).getPhone());
    }

    @Test
    public void countryPickerFillsNameAndCode() {
        a.findViewById(R.id.countryTv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = listIn(d.getWindow().getDecorView());
        // Row 0 is a letter header and cannot be selected; row 5 is checked to be a country.
        assertFalse(list.getAdapter().isEnabled(0));
        int pos = 5;
        CountryData c = Utils.getCountryData().get(pos);
        assertFalse(c.isHeader());
        list.performItemClick(null, pos, 0);
        assertFalse(d.isShowing());
        assertEquals(c.getHeading(), ((EditText) a.findViewById(R.id.countryTv)).getText().toString());
        assertEquals(c.getCode(), ((EditText) a.findViewById(R.id.countryCodeEt)).getText().toString());
    }

    @Test
    public void privacyPolicyLinkOpensPolicyPage() {
        a.findViewById(R.id.termsandConditionsTv).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), i.getDataString());
    }
}
