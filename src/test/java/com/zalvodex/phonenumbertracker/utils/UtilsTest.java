/*
 * Tests Utils' phone-number helpers and its country list. The number checks set the network
 * country to "gb", so a number without a country code is read as British. The list check walks the
 * entries in order with a case- and accent-insensitive collator. It requires one header per
 * letter, in strictly increasing order, and each country placed under its own letter in
 * non-decreasing name order.
 */
package com.zalvodex.phonenumbertracker.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalvodex.phonenumbertracker.models.CountryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.text.Collator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void countryCodeOfNumber() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        assertEquals("44", Utils.getCountryCode(ctx, "+447400123456"));
        assertEquals("7400123456", Utils.removeCountryCode(ctx, "+447400123456"));
        assertEquals("1", Utils.getCountryCode(ctx, "+14155550123"));
        // The local form "07400 123456" gives country code 44, and the leading 0 and the space are
        // removed from the national part.
        assertEquals("44", Utils.getCountryCode(ctx, "07400 123456"));
        assertEquals("7400123456", Utils.removeCountryCode(ctx, "07400 123456"));
        // Text that is not a number gives null from both methods.
        assertNull(Utils.getCountryCode(ctx, "hello"));
        assertNull(Utils.removeCountryCode(ctx, "hello"));
    }

    @Test
    public void countryListSortedWithOneHeaderPerLetter() {
        List<CountryData> list = Utils.getCountryData();
        Collator collator = Collator.getInstance();
        // PRIMARY strength ignores case and accents, so an accented first letter counts as its
        // base letter.
        collator.setStrength(Collator.PRIMARY);
        String letter = null, last = null;
        for (CountryData c : list) {
            if (c.isHeader()) {
                // Headers must strictly increase, which also rules out two headers for the same
                // letter.
                assertTrue(c.getHeading(), letter == null || collator.compare(letter, c.getHeading()) < 0);
                letter = c.getHeading();
                continue;
            }
            assertNotNull(letter);
            assertEquals(c.getHeading(), 0, collator.compare(letter, c.getHeading().substring(0, 1)));
            assertTrue(c.getCode().matches("\\+\\d+"));
            // Names must not decrease, even across a header.
            if (last != null) assertTrue(collator.compare(last, c.getHeading()) <= 0);
            last = c.getHeading();
        }
        assertTrue(list.size() > 200);
    }
}
