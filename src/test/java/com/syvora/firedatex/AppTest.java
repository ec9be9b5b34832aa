package com.syvora.firedatex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseReset;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What every test of the app shares: the host's part, the back end emptied after each test, and small readers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One Firestore handle for the whole test. It reads the same back end the app's screens write
     * to.
     */
    protected final FirebaseFirestore store = FirebaseFirestore.getInstance();

    @Before
    public void startPicasso() {
        // Picasso gets its context from this provider. Robolectric only creates the provider when
        // asked, so without this call the app's image loads fail.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void emptyBackEnd() {
        // Clears documents, accounts, the signed-in user and any refusals set with deny, so no
        // test sees what an earlier one left behind.
        FirebaseReset.resetAll();
    }

    protected static void idle() {
        // Runs only tasks that are due now. Delayed ones wait until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's due tasks one by one, 500 at most; false when they never run out (a loop). */
    protected static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 500 keeps a task that keeps reposting itself from hanging the test.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        return looper.isIdle();
    }

    /** Runs the main looper's tasks one by one until the condition holds. */
    protected static void runUntil(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // After 500 tasks the test fails instead of spinning on a condition that never becomes
            // true.
            assertTrue(i < 500);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits for the threads the app starts itself (the users grid reads its profile on one), then lets their work run. */
    protected static void joinAppThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by the package of their class. Only Thread subclasses declared
            // in the app are joined; plain threads it starts are not.
            if (thread.getClass().getName().startsWith("com.syvora.firedatex.")) thread.join();
        }
        // Results the joined threads posted to the main looper run here.
        idle();
    }

    /** Registers an account through the Auth replacement, which signs it in, and returns its uid. */
    protected static String signIn(String email) {
        // The returned task is not awaited; idle below completes it, so the current user is set
        // before it is read.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected DocumentReference user(String uid) {
        return store.collection("users").document(uid);
    }

    protected static DocumentSnapshot read(DocumentReference document) {
        Task<DocumentSnapshot> task = document.get();
        idle();
        // getResult throws if the read is still pending. The idle above is what completes it.
        return task.getResult();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are key/value pairs. An odd count throws on the last key, a non-String key
        // throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static TextView findText(View view, String text) {
        // Hidden views with the same text are skipped. The search is depth-first and returns the
        // first shown match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
