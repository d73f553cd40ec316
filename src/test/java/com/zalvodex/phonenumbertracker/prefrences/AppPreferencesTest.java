/*
 * Checks the rate-us rule in AppPreferences: the prompt appears only once the click counter
 * reaches RATE_US_CLICKS and stays hidden after the never-show flag is saved.
 */
package com.zalvodex.phonenumbertracker.prefrences;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void rateUsOfferedFromThresholdUntilNeverShow() {
        Context ctx = RuntimeEnvironment.getApplication();
        // RATE_US_CLICKS - 1 increments leave the counter one short of the threshold.
        for (int i = 1; i < AppPreferences.RATE_US_CLICKS; i++) AppPreferences.IncrementClick(ctx);
        assertFalse(AppPreferences.isShowRateUs(ctx));
        AppPreferences.IncrementClick(ctx);
        assertTrue(AppPreferences.isShowRateUs(ctx));
        AppPreferences.saveNeverShowRateUs(ctx);
        assertFalse(AppPreferences.isShowRateUs(ctx));
    }
}
