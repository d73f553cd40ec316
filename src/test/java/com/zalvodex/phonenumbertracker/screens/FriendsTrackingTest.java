/*
 * Robolectric tests for the friend-tracking screens: the FriendsTracking list, adding a friend by
 * tracking ID on AddFriendScreen, and TrackingScreen showing either the device's own location or a
 * friend's. Friend data lives under the Firebase node Members/447400123456. setUp empties the
 * whole database and resets the shared `ann` model, so each test starts from an empty tree.
 * routes() starts screens from a fresh FriendsTracking activity. tracking() then builds the
 * TrackingScreen from the intent that start queued, so a routes() call must come first.
 */
package com.zalvodex.phonenumbertracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.zalvodex.phonenumbertracker.screens.ContactScreensTest.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.*;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.*;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FriendsTrackingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This is the node for Ann's number; tests write her details or location here to act as the
     * remote friend.
     */
    private final DatabaseReference member = FirebaseDatabase.getInstance().getReference("Members/447400123456");
    /**
     * One model reused by every test; setUp replaces its details, and the tests add a location or
     * a thumbnail as needed.
     */
    private final FriendDataModel ann = new FriendDataModel();

    @Before
    public void setUp() {
        // Registered before any screen loads a thumbnail through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Writing null at the root deletes every node, so no Members data from an earlier test is
        // left behind.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        ann.setDetails(new UserDataModel("Ann Lee", "ann@example.com", "447400123456"));
    }

    /** The routes start screens from the screen that asked, as the app's screens do. */
    private static ActivityStackManager routes() {
        return ActivityStackManager.getInstance(Robolectric.buildActivity(FriendsTracking.class).setup().get());
    }

    static TrackingScreen tracking() {
        // Read from the application rather than an activity, so it finds an intent started by any
        // screen; reading it also removes it from the queue.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TrackingScreen a = Robolectric.buildActivity(TrackingScreen.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void friendsListOpensTrackingAndAddScreen() throws InterruptedException {
        var c = Robolectric.buildActivity(FriendsTracking.class).setup();
        FriendsTracking a = c.get();
        // With nothing saved yet, the "no friends added" placeholder is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_frnds_aded).getVisibility());
        a.findViewById(R.id.adFrnds).performClick();
        opened(a, AddFriendScreen.class);
        // The thumbnail is an android.resource URI for the circle_red drawable, so Picasso loads
        // it locally and the result can be compared pixel by pixel below. Gson's fromJson reads
        // this lenient JSON with unquoted names and single quotes.
        ann.setDetails(new Gson().fromJson("{name:'Ann Lee',email:'ann@example.com',thumbnail:'android.resource://"
                + ctx.getPackageName() + "/" + R.drawable.circle_red + "'}", UserDataModel.class));
        AppPreferences.setFriendsList(ctx, ann);
        AppPreferences.saveUser(ctx, new UserDataModel("Me", "me@example.com", "447400000001"));
        // The list is only re-read when the screen resumes; without the pause/resume the
        // placeholder would stay visible.
        c.pause().resume();
        ListView lv = a.findViewById(R.id.frndsLv);
        assertEquals(View.GONE, a.findViewById(R.id.no_frnds_aded).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Ann Lee", text(row, R.id.nameTv));
        ImageView dp = row.findViewById(R.id.dpIV);
        // Polls at most 100 times, sleeping 20 ms of real time and running 250 ms of main-looper
        // time per round, until the image view holds Picasso's drawable. The drawable is matched
        // by its simple class name.
        for (int i = 0; i < 100 && !dp.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // The cast works because the loaded drawable is a BitmapDrawable; sameAs compares
        // dimensions and pixels with the decoded resource.
        assertTrue(((BitmapDrawable) dp.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.circle_red)));
        // Tapping a row must open TrackingScreen in friend mode and store the tapped friend as the
        // current friend model.
        lv.performItemClick(row, 0, 0);
        assertEquals(TrackingScreen.MODE_FRIEND, shadowOf(a).getNextStartedActivity().getStringExtra(TrackingScreen.EXTRA_MODE));
        assertEquals("Ann Lee", AppPreferences.getFriendModel(ctx).getDetails().getName());
    }

    @Test
    public void addFriendByTrackingId() {
        AddFriendScreen a = Robolectric.buildActivity(AddFriendScreen.class).setup().get();
        EditText id = a.findViewById(R.id.trackingId);
        // An empty ID is rejected at once with an error.
        click(a, R.id.addBtn);
        assertEquals("Invalid Tracking ID", id.getError());
        // The error is cleared so the next assertion proves that a new error was set for the
        // unknown ID.
        id.setError(null);
        id.setText("nobody");
        click(a, R.id.addBtn);
        idle();
        assertEquals("Invalid Tracking ID", id.getError());
        ann.setLocation(new LiveLocationData(51.5, -0.1));
        member.setValue(ann);
        // The typed ID keeps the plus sign and spaces, yet it must still find the member saved at
        // Members/447400123456.
        id.setText("+44 7400 123456");
        click(a, R.id.addBtn);
        idle();
        assertTrue(a.isFinishing());
        assertEquals("Ann Lee", AppPreferences.getFriendsList(ctx).get(0).getDetails().getName());
        // A later location change for the same member must update the saved friend, not add a
        // second entry.
        member.child("location").setValue(new LiveLocationData(52, 0));
        idle();
        assertEquals(1, AppPreferences.getFriendsList(ctx).size());
    }

    @Test
    public void myLocationAndTrackMeSwitch() {
        AppPreferences.saveLocation(ctx, 51.5, -0.1);
        AppPreferences.setTrackMe(ctx, true);
        // Opens TrackingScreen in own-location mode; the circle is drawn at the location saved
        // above.
        routes().startLiveLocationScreen();
        TrackingScreen a = tracking();
        assertEquals(new LatLng(51.5, -0.1), map(a).getCircles().get(0).getCenter());
        SwitchCompat sw = a.findViewById(R.id.trackMeSw);
        assertTrue(sw.isChecked());
        // Clicking the checked switch turns it off and must write track-me = false to preferences.
        sw.performClick();
        assertFalse(AppPreferences.isTrackMe(ctx));
    }

    @Test
    public void friendLocationFollowsFirebase() {
        AppPreferences.saveFriendModel(ctx, ann);
        routes().startLiveFriendsTrackingScreen();
        TrackingScreen a = tracking();
        View v = a.getWindow().getDecorView();
        assertEquals("Ann Lee", text(v, R.id.nameTv));
        // No location node exists yet, so the screen shows the "not available" message.
        assertEquals("Location not available", text(v, R.id.msgTv));
        member.child("location").setValue(new LiveLocationData(51.5, -0.1));
        idle();
        member.child("location").setValue(new LiveLocationData(52, 0.5));
        idle();
        LatLng now = new LatLng(52, 0.5);
        // After two updates there is one circle at the newest point, and the camera follows it.
        assertEquals(now, map(a).getCircles().get(0).getCenter());
        assertEquals(1, map(a).getCircles().size());
        assertEquals(now, map(a).getCameraPosition().target);
    }
}
