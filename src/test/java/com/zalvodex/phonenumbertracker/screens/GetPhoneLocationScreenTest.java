/*
 * Robolectric tests for GetPhoneLocationScreen, which saves an SMS command and turns the
 * GetPhoneLocationSmsListener receiver on or off. save() types a command, flips the enable switch,
 * presses save and returns the receiver's component state. Because every call flips the switch, a
 * first save enables the receiver and a save on a reopened, already checked screen disables it. A
 * blank command must store nothing.
 */
package com.zalvodex.phonenumbertracker.screens;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.support.v7.widget.SwitchCompat;
import android.widget.*;

import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.recievers.GetPhoneLocationSmsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetPhoneLocationScreenTest {

    /**
     * JUnit creates a new test instance for each test method, so each test starts with a freshly
     * built screen.
     */
    private GetPhoneLocationScreen a = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();

    private int save(String command) {
        ((EditText) a.findViewById(R.id.commandEt)).setText(command);
        // performClick toggles the switch, so the saved enabled flag is the opposite of what the
        // screen loaded.
        a.findViewById(R.id.enableSw).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        return a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, GetPhoneLocationSmsListener.class));
    }

    @Test
    public void savesCommandAndSwitchesReceiver() {
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, save("Where"));
        assertTrue(a.isFinishing());
        // A new screen must load the saved command and switch state from preferences.
        a = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        assertEquals("Where", ((EditText) a.findViewById(R.id.commandEt)).getText().toString());
        assertTrue(((SwitchCompat) a.findViewById(R.id.enableSw)).isChecked());
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, save("Where"));
        assertFalse(AppPreferences.getGetPhoneLocationModel(a).getEnabled());
    }

    @Test
    public void emptyCommandSavesNothing() {
        // A command of only a space counts as empty: no model is saved, the field shows an error
        // and the screen stays open.
        save(" ");
        assertNull(AppPreferences.getGetPhoneLocationModel(a));
        assertNotNull(((EditText) a.findViewById(R.id.commandEt)).getError());
        assertFalse(a.isFinishing());
    }

    @Test
    public void helpShowsImage() {
        a.findViewById(R.id.helpBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView iv = d.findViewById(R.id.helpImageView);
        assertEquals(R.drawable.getphonelocation_help, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }
}
