/*
 * Robolectric tests built on AppTest helpers such as signIn, user, map, read and idle. They drive
 * the application's onCreate and the launcher and check what reaches Firestore, which activity
 * starts next and which toast shows. The call tests share incomingCall. It signs in, seeds the
 * user document with call fields and runs app.onCreate, then checks that nothing has started yet.
 * After that it adds a calls document and returns the intent that was started. Tests wait with
 * idle or joinAppThreads before asserting, so pending work has run first.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.syvora.firedatex.Main.MainActivity;
import com.syvora.firedatex.Register.StartIntro;
import com.syvora.firedatex.Users.UsersFragment;
import com.syvora.firedatex.Videos.VideoRemoteActivity;
import com.syvora.firedatex.Voices.VoiceRemoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The application's start, incoming calls, and the launcher. */
public class AppStartTest extends AppTest {

    /**
     * The Robolectric application; tests call its onCreate again after seeding data.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithUserStampsOnlineAndWritesNotPremium() {
        String uid = signIn("ann@example.com");
        user(uid).set(map("user_name", "Ann"));
        // onCreate is called by hand after the user document exists, so start-up sees the seeded
        // name.
        app.onCreate();
        idle();
        // Start-up must have stamped user_online with a Timestamp and written "no" to
        // user_premium.
        assertTrue(read(user(uid)).get("user_online") instanceof Timestamp);
        assertEquals("no", read(user(uid)).getString("user_premium"));
    }

    @Test
    public void videoCallOpensVideoScreenWithCallerExtras() {
        // The intent carries the caller uid, image and channel from the seeded user_caller,
        // user_callimg and user_channel fields. A toast names the call type.
        Intent intent = incomingCall("Video");
        assertEquals(VideoRemoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("caller-uid", intent.getStringExtra("user_profile_uid"));
        assertEquals("http://img/caller", intent.getStringExtra("user_profile_image"));
        assertEquals("room-1", intent.getStringExtra("user_profile_channel"));
        assertEquals(app.getString(R.string.incoming_video_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceCallOpensVoiceScreen() {
        // A user_calling value of "Voice" selects VoiceRemoteActivity instead of the video screen
        // and shows the voice title in the toast.
        Intent intent = incomingCall("Voice");
        assertEquals(VoiceRemoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.incoming_voice_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void furtherCallEventsOpenNoSecondScreenUntilCallsAreGone() {
        incomingCall("Voice");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // c2 arrives while c1 from incomingCall still exists.
        user(uid).collection("calls").document("c2").set(map("call_from", "caller-uid"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Deleting both empties the calls collection before c3 is added.
        user(uid).collection("calls").document("c1").delete();
        user(uid).collection("calls").document("c2").delete();
        idle();
        user(uid).collection("calls").document("c3").set(map("call_from", "caller-uid"));
        idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callWithoutChannelOpensNothing() {
        String uid = signIn("bob@example.com");
        user(uid).set(map("user_calling", "Video"));
        app.onCreate();
        user(uid).collection("calls").document("c1").set(map("call_from", "caller-uid"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent incomingCall(String kind) {
        String uid = signIn("bob@example.com");
        user(uid).set(map("user_calling", kind, "user_channel", "room-1", "user_caller", "caller-uid",
                "user_callimg", "http://img/caller", "user_calluid", "call-1", "user_image", "http://img/bob"));
        app.onCreate();
        idle();
        // Seeding the call fields alone starts nothing; the screen opens only once a calls
        // document appears.
        assertNull(shadowOf(app).getNextStartedActivity());
        user(uid).collection("calls").document("c1").set(map("call_from", "caller-uid"));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void launcherWithNobodySignedInOpensRegistration() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // With no signed-in user the launcher finishes, and its next started activity is
        // StartIntro.
        assertTrue(launcher.get().isFinishing());
        assertEquals(StartIntro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherWithUserHostsUsersGrid() throws InterruptedException {
        String uid = signIn("ann@example.com");
        user(uid).set(map("user_gender", "Female", "show_location", "Anywhere"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for background work started during setup, then checks that frameLayoutMain holds a
        // UsersFragment.
        joinAppThreads();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain) instanceof UsersFragment);
    }
}
