/*
 * Drives the location, remind and password-reset screens on a Robolectric device against an
 * emptied back end, then checks the profile fields, the toasts and the next screen each one
 * leaves. The location tests share uid, which registeredUserInParis sets: it signs in, writes a
 * profile holding the six REGISTERED place values and sets a last known GPS fix. assertPlace then
 * reads that profile back, field by field, through PLACE. Through @Config, ParisGeocoder stands in
 * for Geocoder in every test here, so any lookup answers with the same Paris address whatever
 * coordinates it gets. The remind tests reuse RegistrationTest's next and pickDay to walk the
 * wizard.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
import com.syvora.firedatex.Main.MainActivity;
import com.syvora.firedatex.Start.LocationActivity;
import com.syvora.firedatex.Start.RemindActivity;
import com.syvora.firedatex.Start.ResetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The device's location after registration, the remind wizard, and the password reset. */
@Config(shadows = LocationRemindResetTest.ParisGeocoder.class)
public class LocationRemindResetTest extends AppTest {

    /**
     * Profile keys, paired by index with REGISTERED and with assertPlace's arguments, so the two
     * arrays must keep the same length and order.
     */
    private static final String[] PLACE = {"user_city", "user_state", "user_country", "user_location", "user_latitude", "user_longitude"};
    /**
     * The place stored at registration; the coordinates are strings too, because assertPlace
     * compares every field with getString.
     */
    private static final String[] REGISTERED = {"New York", "New York", "United States", "1st Avenue, New York, NY 10162, USA", "40.7703387", "-73.9541488"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in account of the current test; registeredUserInParis or signIn must set it
     * before assertPlace or read(user(uid)) runs.
     */
    private String uid;

    @Test
    public void grantedLocationReplacesRegisteredPlaceThenOpensMain() {
        // The permission is granted before the screen is built, so the screen can use the last
        // known fix; the denied test leaves this out and answers a request instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        registeredUserInParis();
        // setup runs create through resume, and idle then runs the queued back-end callbacks
        // before the profile is read.
        Robolectric.buildActivity(LocationActivity.class).setup();
        idle();
        // The expected coordinates are the fix from registeredUserInParis, written as strings;
        // locality, admin area, country and address line are ParisGeocoder's.
        assertPlace("Paris", "Ile-de-France", "France", "1 Rue de Rivoli, 75001 Paris", "48.8566", "2.3522");
        assertOpened(MainActivity.class);
    }

    @Test
    public void deniedLocationKeepsRegisteredPlaceAndOpensMain() {
        registeredUserInParis();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Without the grant the screen asks for the permission, and the test answers that same
        // request, with its code and permissions, by a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // After a denial the profile stays exactly as registeredUserInParis wrote it.
        assertPlace(REGISTERED);
        assertOpened(MainActivity.class);
    }

    private void registeredUserInParis() {
        uid = signIn("ann@example.com");
        // show_location is written along with the place, but afterwards only the six PLACE keys
        // are checked.
        Map<String, Object> profile = map("show_location", "Anywhere");
        for (int i = 0; i < PLACE.length; i++) profile.put(PLACE[i], REGISTERED[i]);
        // The write is not idled here; each caller idles after building the screen.
        user(uid).set(profile);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        // The fix is stored on the shadow of the application's LocationManager, and only for the
        // GPS provider.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void assertPlace(String... values) {
        DocumentSnapshot profile = read(user(uid));
        // The key serves as the assertion message, so a failure names the field that differs.
        for (int i = 0; i < PLACE.length; i++) assertEquals(PLACE[i], values[i], profile.getString(PLACE[i]));
    }

    private void assertOpened(Class<? extends Activity> screen) {
        // Takes the next intent from the application's queue of started activities and so consumes
        // it; if nothing was started, the null result makes getComponent throw.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindWritesGenderAndBirthdayToSignedInUserThenOpensMain() {
        uid = signIn("bob@example.com");
        user(uid).set(map("user_name", "Bob"));
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        idle();
        // Choosing Male on the first slide; the asserts below expect the looking-for value to come
        // out as Woman.
        remind.findViewById(R.id.radioButtonStartIntroMale).performClick();
        RegistrationTest.next(remind);
        // Turns the day wheel to 2; the asserts read this back as the birthday 02-01-1990.
        RegistrationTest.pickDay(remind);
        RegistrationTest.next(remind);
        remind.findViewById(R.id.buttonStartIntroUpdate).performClick();
        idle();
        DocumentSnapshot profile = read(user(uid));
        assertEquals("Male", profile.getString("user_gender"));
        assertEquals("Woman", profile.getString("user_looking"));
        assertEquals("02-01-1990", profile.getString("user_birthday"));
        // The age is a string and is checked only against a lower bound of 18, because its exact
        // value depends on today's date.
        assertTrue(Integer.parseInt(profile.getString("user_birthage")) >= 18);
        assertEquals(app.getString(R.string.profile_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertOpened(MainActivity.class);
    }

    @Test
    public void remindWithBirthdayMissingShowsRequiredFieldsToast() {
        // Resumed with an age but no birthday: both slides pass and the update finds string_birthday missing.
        uid = signIn("bob@example.com");
        user(uid).set(map("user_name", "Bob"));
        // Saved gender and age let both slides pass untouched. commit writes them synchronously,
        // before the activity is built and reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("string_gender", "Male").putString("string_birthage", "30").commit();
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        idle();
        RegistrationTest.next(remind);
        RegistrationTest.next(remind);
        remind.findViewById(R.id.buttonStartIntroUpdate).performClick();
        idle();
        assertEquals(app.getString(R.string.please_check_required_fields), ShadowToast.getTextOfLatestToast());
        // No update was written: the profile holds only user_name, so user_gender reads null.
        assertNull(read(user(uid)).get("user_gender"));
    }

    @Test
    public void resetToastsForEmptyKnownAndUnknownAddresses() {
        signIn("ann@example.com");
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        EditText email = reset.findViewById(R.id.editTextResetEmail);
        // With the field empty, the toast comes at once, with no idle between the click and the
        // check.
        reset.findViewById(R.id.buttonResetReset).performClick();
        assertEquals(app.getString(R.string.please_enter_registered_mail), ShadowToast.getTextOfLatestToast());
        email.setText("ann@example.com");
        reset.findViewById(R.id.buttonResetReset).performClick();
        idle();
        assertEquals(app.getString(R.string.email_sent_successfully), ShadowToast.getTextOfLatestToast());
        // A sent mail clears the field, while the failure below keeps the typed address.
        assertEquals("", email.getText().toString());
        email.setText("nobody@example.com");
        reset.findViewById(R.id.buttonResetReset).performClick();
        idle();
        // The failure toast shows the error message that the Auth replacement returns.
        assertEquals("There is no user record corresponding to this identifier. The user may have been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("nobody@example.com", email.getText().toString());
    }

    /** The device's geocoder: Robolectric's ShadowGeocoder.setFromLocation is per instance and cannot reach the app's own Geocoder. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Paris");
            address.setAdminArea("Ile-de-France");
            address.setCountryName("France");
            address.setAddressLine(0, "1 Rue de Rivoli, 75001 Paris");
            return Collections.singletonList(address);
        }
    }
}
