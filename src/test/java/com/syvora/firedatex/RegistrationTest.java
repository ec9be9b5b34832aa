/*
 * Walks the StartIntro wizard slide by slide through its Next button and checks what it leaves
 * behind: the Firestore profile, three uploaded JPEGs, shared preferences and the screen it opens.
 * intro holds the current test's wizard. start builds it fresh, while startResumed first commits
 * saved string_ preferences so the wizard begins as a resumed registration. refused checks that
 * Next stays on a slide and shows that slide's snackbar, and slide finds the ViewPager in the
 * window to report the current position. next and pickDay are package-visible so the remind tests
 * can reuse them.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseReset;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.shawnlin.numberpicker.NumberPicker;
import com.syvora.firedatex.Register.StartIntro;
import com.syvora.firedatex.Start.LocationActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The registration wizard, its slides' refusals, the profile photo, and a resumed registration. */
public class RegistrationTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private StartIntro intro;

    @Test
    public void registrationCreatesProfileUploadsPhotosAndOpensLocation() throws Exception {
        start();
        type(R.id.editTextStartIntroEmail, "ann@example.com");
        next(intro);
        type(R.id.editTextStartIntroPassword, "password1");
        next(intro);
        // Once the password slide is passed, nothing is saved under string_password.
        assertFalse(prefs.contains("string_password"));
        type(R.id.editTextStartIntroName, "Ann");
        next(intro);
        intro.findViewById(R.id.radioButtonStartIntroFemale).performClick();
        next(intro);
        pickDay(intro);
        next(intro);
        // A 600 by 400 PNG is deliberately not square, so the check after cropping shows the crop
        // made it square.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        intro.findViewById(R.id.imageViewStartIntroPhoto).performClick();
        // Tapping the photo starts a pick, and its intent is answered directly with the file's
        // URI, as a gallery would.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        shadowOf(intro).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        // The crop intent runs in a real CropImageActivity, and its result code and intent are
        // handed back to the wizard.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(intro).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // Decodes the file the cropper reported and requires width to equal height.
        Bitmap square = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(app.getString(R.string.image_added), ShadowToast.getTextOfLatestToast());
        next(intro);
        intro.findViewById(R.id.buttonStartIntroRegister).performClick();
        idle();

        DocumentSnapshot profile = read(user(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        assertEquals("ann@example.com", profile.getString("user_email"));
        // The password must not be stored in the profile.
        assertNull(profile.get("user_epass"));
        assertEquals("Female", profile.getString("user_gender"));
        // Choosing Female leads to Man as the looking-for value.
        assertEquals("Man", profile.getString("user_looking"));
        assertEquals("02-01-1990", profile.getString("user_birthday"));
        assertTrue(Integer.parseInt(profile.getString("user_birthage")) >= 18);
        // The city is New York although no place was entered in the wizard, and show_location is
        // Anywhere.
        assertEquals("New York", profile.getString("user_city"));
        assertEquals("Anywhere", profile.getString("show_location"));
        // Thumb, image and cover must be square JPEGs of 100, 300 and 400 pixels. Each stored
        // field is parsed as a URI whose path is a local file.
        int[] sizes = {100, 300, 400};
        String[] fields = {"user_thumb", "user_image", "user_cover"};
        for (int i = 0; i < 3; i++) {
            byte[] jpeg = Files.readAllBytes(new File(Uri.parse(profile.getString(fields[i])).getPath()).toPath());
            // The first two bytes, high then low, must form 0xFFD8, the JPEG start marker; bytes
            // FF and D8 give 0xFF << 8 | 0xD8 = 0xFFD8.
            assertEquals("JPEG start", 0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
            Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(sizes[i], photo.getWidth());
            assertEquals(sizes[i], photo.getHeight());
        }
        // Registration ends by starting the location screen.
        assertEquals(LocationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachSlideRefusesBadInputWithItsSnackbar() {
        start();
        // Each refused call types bad input where the slide has a field, taps Next and expects to
        // stay put; the lines after it enter good input and move on.
        refused(0, R.string.please_enter_email_to_continue, R.id.editTextStartIntroEmail, "ann.example.com");
        type(R.id.editTextStartIntroEmail, "ann@example.com");
        next(intro);
        // Seven characters are refused, and the eight of 12345678 pass.
        refused(1, R.string.please_enter_password_to_continue, R.id.editTextStartIntroPassword, "1234567");
        type(R.id.editTextStartIntroPassword, "12345678");
        next(intro);
        // Annabelle Smith, 15 characters, is refused, while Annabelle Smit, 14, passes.
        refused(2, R.string.please_enter_name_to_continue, R.id.editTextStartIntroName, "Annabelle Smith");
        type(R.id.editTextStartIntroName, "Annabelle Smit");
        next(intro);
        // A field of 0 means nothing is typed, so the slide is left as it is.
        refused(3, R.string.please_select_gender_to_continue, 0, null);
        intro.findViewById(R.id.radioButtonStartIntroMale).performClick();
        next(intro);
        // Before pickDay turns the wheel, the birthday slide refuses with the please_note_minimum
        // snackbar.
        refused(4, R.string.please_note_minimum, 0, null);
        pickDay(intro);
        next(intro);
        // The photo slide refuses while no photo has been picked.
        refused(5, R.string.please_upload_profile_photo_to_continue, 0, null);
    }

    @Test
    public void registerWithFieldMissingShowsToastAndCreatesNoAccount() {
        // A resumed registration saved without a birthday: every slide passes, string_birthday stays missing.
        startResumed("string_photo", "file:///none.jpg");
        // Six Next taps reach slide 6, where the register button is.
        for (int i = 0; i < 6; i++) next(intro);
        assertEquals(6, slide());
        intro.findViewById(R.id.buttonStartIntroRegister).performClick();
        idle();
        assertEquals(app.getString(R.string.please_check_required_fields), ShadowToast.getTextOfLatestToast());
        // No account was created, so there is no current user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void refusedUploadOrUpdateShowsErrorAndClosesDialog() throws Exception {
        // A small 50 by 50 JPEG serves as the picked photo for every case.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Refused: the thumb's upload; its, the image's and the cover's download link; the user document's update with the thumb.
        String[][] cases = {{"", ""}, {"", "thumb"}, {"", "image"}, {"", "cover"}, {"users/", "thumb"}};
        // Each case starts with an emptied back end, so the previous case's deny does not carry
        // over.
        for (String[] c : cases) {
            FirebaseReset.resetAll();
            startResumed("string_birthday", "01-01-1996", "string_photo", Uri.fromFile(picked).toString());
            for (int i = 0; i < 6; i++) next(intro);
            intro.findViewById(R.id.buttonStartIntroRegister).performClick();
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The path is uid/images/user/kind_uid.jpg; for the empty kind it is built but never
            // waited on.
            StorageReference uploaded = FirebaseStorage.getInstance().getReference().child(uid).child("images").child("user").child(c[1] + "_" + uid + ".jpg");
            // For a named file, the main looper runs until that file can be linked, so the deny
            // that follows hits only the later steps; an empty name denies before anything runs.
            if (!c[1].isEmpty()) runUntil(() -> uploaded.getDownloadUrl().isSuccessful());
            // An empty prefix denies the bare uid path, and the users/ prefix denies the user
            // document.
            FirebaseReset.deny(c[0] + uid);
            idle();
            // Every refusal must toast a message containing permission, close the progress dialog
            // and start no next screen.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
            assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void resumedBirthdayPassesWithoutPickersAndKeepsAge() {
        // With a saved birthday, the birthday slide passes without any picker being turned.
        startResumed("string_birthday", "01-01-1996");
        for (int i = 0; i < 5; i++) next(intro);
        assertEquals(5, slide());
        // The saved age 30 is kept rather than worked out again from 1996.
        assertEquals("30", prefs.getString("string_birthage", null));
        assertEquals("01-01-1996", prefs.getString("string_birthday", null));
    }

    private void start() {
        // setup shows the wizard; idle runs whatever it queued on the main looper.
        intro = Robolectric.buildActivity(StartIntro.class).setup().get();
        idle();
    }

    private void startResumed(String... keysAndValues) {
        // Saved email, name, gender and age come first, and the pairs passed in add keys or
        // override them. The password is not among them; it is typed after start.
        SharedPreferences.Editor saved = prefs.edit().putString("string_email", "ann@example.com").putString("string_name", "Ann")
                .putString("string_gender", "Female").putString("string_birthage", "30");
        for (int i = 0; i < keysAndValues.length; i += 2) saved.putString(keysAndValues[i], keysAndValues[i + 1]);
        // commit writes synchronously, so the wizard built by start reads these values.
        saved.commit();
        start();
        type(R.id.editTextStartIntroPassword, "password1");
    }

    private void type(int field, String text) {
        ((EditText) intro.findViewById(field)).setText(text);
    }

    private void refused(int slide, int snackbar, int field, String text) {
        // The last refusal's snackbar times out first: one queued behind a shown snackbar is held
        // only weakly, so a garbage collection may drop it before it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        if (field != 0) type(field, text);
        next(intro);
        // The snackbar comes in with its animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Staying on the given slide is what makes this a refusal.
        assertEquals(slide, slide());
        // The snackbar's text must be shown somewhere in the window's view tree.
        assertNotNull(findText(intro.getWindow().getDecorView(), app.getString(snackbar)));
    }

    private int slide() {
        return pager(intro.getWindow().getDecorView()).getCurrentItem();
    }

    private static ViewPager pager(View view) {
        // A depth-first search that returns the first ViewPager found, or null if there is none.
        if (view instanceof ViewPager) return (ViewPager) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) return pager;
        }
        return null;
    }

    static void next(Activity activity) {
        // If no shown view reads Next, findText returns null and the click throws.
        findText(activity.getWindow().getDecorView(), "Next").performClick();
        idle();
    }

    /** Turns the day wheel to 2 with its own smooth scroll, then runs the scroll step a drawn frame would (its listener fires). */
    static void pickDay(Activity activity) {
        NumberPicker day = activity.findViewById(R.id.number_picker);
        day.smoothScrollToPosition(2);
        // One second of looper time lets the smooth scroll finish its steps before computeScroll
        // is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        day.computeScroll();
    }
}
