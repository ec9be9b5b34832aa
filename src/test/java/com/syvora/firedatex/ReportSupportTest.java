/*
 * Starts the report and support screens with intent extras, ticks a checkbox by index, taps the
 * send button and checks the toast, whether the screen finishes, and the document written. start
 * builds each screen from an intent whose extras come as key-value string pairs and idles after
 * setup. tick clicks one child of a checkbox container. send taps a button, idles and compares the
 * latest toast. Reports are written as reports/kind/reports/id_reporter and support requests as
 * supports/uid; the presence test checks user_status across resume and pause.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
import com.syvora.firedatex.Settings.ReportActivity;
import com.syvora.firedatex.Settings.SupportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reports, support requests, and presence on these screens. */
public class ReportSupportTest extends AppTest {

    @Test
    public void reportsUserPostAndCommentUnderTheirCollections() {
        String me = signIn("ann@example.com");
        // One extras set for each report_type (user, post and comment), each naming u9 as the
        // reported user.
        String[][] extras = {
                {"report_type", "report_user", "user_texts", "t", "user_image", "i", "user_uid", "u9"},
                {"report_type", "report_post", "post_texts", "t", "post_image", "i", "post_user", "u9", "post_uid", "p1"},
                {"report_type", "report_comment", "comment_texts", "t", "comment_image", "i", "comment_user", "u9",
                        "comment_post", "p1", "comment_uid", "c1"}};
        // Document paths under reports, each followed by _ and the reporter's uid, for example
        // users/reports/u9_ plus the uid.
        String[] docs = {"users/reports/u9", "posts/reports/p1", "comments/reports/c1"};
        int[] toasts = {R.string.user_reported, R.string.post_reported, R.string.comments_reported_thanks};
        for (int k = 0; k < 3; k++) {
            Activity a = start(ReportActivity.class, extras[k]).get();
            // The second checkbox, index 1, whose report_info reads Fake profile.
            tick(a, R.id.linearLayoutReportCheckbox, 1);
            send(a, R.id.buttonProfileReportButton, toasts[k]);
            assertTrue(a.isFinishing());
            DocumentSnapshot report = read(store.collection("reports").document(docs[k] + "_" + me));
            assertEquals("Fake profile", report.getString("report_info"));
            assertEquals(me, report.getString("report_from"));
            // The reported user comes from the user, post or comment extras, and is u9 in every
            // case.
            assertEquals("u9", report.getString("report_user"));
        }
        // A second reporter of the same user adds a report; the first one stays.
        String bob = signIn("bob@example.com");
        Activity a = start(ReportActivity.class, extras[0]).get();
        tick(a, R.id.linearLayoutReportCheckbox, 0);
        send(a, R.id.buttonProfileReportButton, toasts[0]);
        // A different reporter gets a different document, whose id ends with bob's uid.
        assertEquals(bob, read(store.collection("reports").document("users/reports/u9_" + bob)).getString("report_from"));
        assertEquals("Fake profile", read(store.collection("reports").document("users/reports/u9_" + me)).getString("report_info"));
    }

    @Test
    public void reportWithoutReasonOrDataIsRefused() {
        signIn("ann@example.com");
        Activity a = start(ReportActivity.class, "report_type", "report_user", "user_texts", "t", "user_image", "i",
                "user_uid", "u9").get();
        // With no checkbox ticked, the screen refuses with please_select_report_types.
        send(a, R.id.buttonProfileReportButton, R.string.please_select_report_types);
        // A checkbox is ticked but post_texts is missing, so the refusal is
        // something_went_wrong_please_try.
        a = start(ReportActivity.class, "report_type", "report_post", "post_image", "i", "post_user", "u9",
                "post_uid", "p1").get();
        tick(a, R.id.linearLayoutReportCheckbox, 0);
        send(a, R.id.buttonProfileReportButton, R.string.something_went_wrong_please_try);
        // Neither refusal wrote a report to either collection.
        assertTrue(store.collection("reports").document("users").collection("reports").get().getResult().isEmpty());
        assertTrue(store.collection("reports").document("posts").collection("reports").get().getResult().isEmpty());
    }

    @Test
    public void supportSendsCategoriesAndMessage() {
        String me = signIn("ann@example.com");
        Activity a = start(SupportActivity.class, "user_name", "Ann", "user_image", "i").get();
        // The first checkbox, index 0, which support_info reads back as Trouble finding friends.
        tick(a, R.id.linearLayoutSupportCheckbox, 0);
        ((EditText) a.findViewById(R.id.editTextSupportOther)).setText("Help");
        send(a, R.id.buttonSupportButton, R.string.your_feedback_is_sent);
        assertTrue(a.isFinishing());
        DocumentSnapshot support = read(store.collection("supports").document(me));
        assertEquals("Trouble finding friends", support.getString("support_info"));
        assertEquals("Help", support.getString("support_texts"));
        assertEquals("Ann", support.getString("support_name"));
    }

    @Test
    public void supportRefusesEachMissingPart() {
        String me = signIn("ann@example.com");
        Activity a = start(SupportActivity.class, "user_name", "Ann", "user_image", "i").get();
        // The parts are refused one at a time: first no category, then no message, then, on a
        // fresh screen, no user_image extra.
        send(a, R.id.buttonSupportButton, R.string.please_select_support_type);
        tick(a, R.id.linearLayoutSupportCheckbox, 0);
        send(a, R.id.buttonSupportButton, R.string.please_enter_feedback);
        a = start(SupportActivity.class, "user_name", "Ann").get();
        tick(a, R.id.linearLayoutSupportCheckbox, 0);
        ((EditText) a.findViewById(R.id.editTextSupportOther)).setText("Help");
        send(a, R.id.buttonSupportButton, R.string.something_went_wrong);
        // None of the three attempts wrote a support document.
        assertFalse(read(store.collection("supports").document(me)).exists());
    }

    @Test
    public void screenMarksUserOnlineOnResumeAndOfflineOnPause() {
        String me = signIn("ann@example.com");
        user(me).set(map("user_name", "Ann"));
        ActivityController<?> c = start(SupportActivity.class, "user_name", "Ann", "user_image", "i");
        // Resuming, part of setup, wrote online; pausing writes offline, which is read back right
        // after.
        assertEquals("online", read(user(me)).getString("user_status"));
        c.pause();
        assertEquals("offline", read(user(me)).getString("user_status"));
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key-value pairs, so an odd count indexes past the end and throws.
        for (int k = 0; k < extras.length; k += 2) intent.putExtra(extras[k], extras[k + 1]);
        // setup runs create through resume, which is when the screen reads these extras.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    /**
     * index counts the container's children from 0; an index out of range gives null, and the
     * click then throws.
     */
    private static void tick(Activity a, int boxes, int index) {
        ((ViewGroup) a.findViewById(boxes)).getChildAt(index).performClick();
    }

    private static void send(Activity a, int button, int toast) {
        a.findViewById(button).performClick();
        idle();
        // Only the latest toast is compared, so an earlier toast from the same click would go
        // unnoticed.
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
