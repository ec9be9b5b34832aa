/*
 * Robolectric tests for the image slider, the legal-pages editor and six admin list screens. Each
 * test seeds documents through store, builds the activity, then calls idle after each action
 * before checking views, stored fields and the latest toast. The admin tests share the SCREENS
 * table, one row per screen, so one loop checks every list the same way. slider builds its intent
 * from a fixed three-image list and lets each test pick only the size and the start position.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseReset;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.syvora.firedatex.Admin.AdminPagesActivity;
import com.syvora.firedatex.Admin.AdminPostsActivity;
import com.syvora.firedatex.Admin.AdminReportsCommentsActivity;
import com.syvora.firedatex.Admin.AdminReportsPostsActivity;
import com.syvora.firedatex.Admin.AdminReportsUsersActivity;
import com.syvora.firedatex.Admin.AdminSupportActivity;
import com.syvora.firedatex.Admin.AdminUsersActivity;
import com.syvora.firedatex.Slider.SliderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The image slider, the legal pages and the admin lists. */
public class SliderAdminTest extends AppTest {

    @Test
    public void sliderOpensAtPositionAndHidesDotsForOneImage() {
        // Three images opened at index 2 should show the last image, with the dot indicator
        // visible.
        SliderActivity a = slider(3, 2);
        ViewPager pager = a.findViewById(R.id.viewPagerSlider);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewPagerIndicator).getVisibility());
        // With image_size 1 the indicator is expected to be GONE even though the intent still
        // carries three covers.
        assertEquals(View.GONE, slider(1, 0).findViewById(R.id.viewPagerIndicator).getVisibility());
    }

    @Test
    public void legalPagesLoadOnceAndSave() {
        DocumentReference legal = store.collection("admin").document("legal");
        // The document exists before the screen opens, so the first load has values to fill in.
        legal.set(map("terms_service", "T1", "privacy_policy", "P1"));
        AdminPagesActivity a = Robolectric.buildActivity(AdminPagesActivity.class).setup().get();
        idle();
        EditText terms = a.findViewById(R.id.editTextAdminPagesTerms);
        EditText privacy = a.findViewById(R.id.editTextAdminPagesPrivacy);
        assertEquals("P1", privacy.getText().toString());
        // Changing the document after the first load must not reach the fields, which shows the
        // screen reads once rather than listening.
        legal.set(map("terms_service", "T2", "privacy_policy", "P2"));
        idle();
        assertEquals("T1", terms.getText().toString());
        // Only the terms field is edited; privacy still holds P1 from the load.
        terms.setText("T3");
        a.findViewById(R.id.buttonAdminPagesSave).performClick();
        idle();
        assertEquals("T3", read(legal).getString("terms_service"));
        // privacy_policy is back to P1, the value still in its field, so saving writes both fields
        // and replaces the P2 written after loading.
        assertEquals("P1", read(legal).getString("privacy_policy"));
        assertEquals(a.getString(R.string.pages_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalPagesSaveCreatesMissingDocumentAndShowsRefusal() {
        // No legal document is seeded here, so the first save has to create it.
        AdminPagesActivity a = Robolectric.buildActivity(AdminPagesActivity.class).setup().get();
        idle();
        ((EditText) a.findViewById(R.id.editTextAdminPagesTerms)).setText("T1");
        a.findViewById(R.id.buttonAdminPagesSave).performClick();
        idle();
        assertEquals("T1", read(store.collection("admin").document("legal")).getString("terms_service"));
        assertEquals(a.getString(R.string.pages_saved), ShadowToast.getTextOfLatestToast());
        // From here every request under admin is refused, so the second save fails and its error
        // text is expected in the toast.
        FirebaseReset.deny("admin");
        a.findViewById(R.id.buttonAdminPagesSave).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PERMISSION_DENIED"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adminListsStopSpinnerAndShowErrorOnRefusedLoad() {
        for (Object[] s : SCREENS) {
            // The refusal is set before the activity is built, so its first load of that
            // collection fails.
            FirebaseReset.deny((String) s[1]);
            // Started but not yet shown, as shown screens run the main looper until it is idle.
            Activity a = Robolectric.buildActivity((Class<Activity>) s[0]).create().start().get();
            // The collection path is the failure message, so a failing loop pass names its screen.
            assertTrue((String) s[1], settles());
            // Every admin screen is looked up through the same swipeRefreshAdminUsers and
            // recycleViewAdminUsers ids, so one loop can serve all six.
            assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshAdminUsers)).isRefreshing());
            assertEquals(a.getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Columns: activity class, collection path used for both seeding and deny, the Timestamp field
     * the list is expected to sort by, and a text field shown in each row. The three reports
     * screens read subcollections under reports.
     */
    private static final Object[][] SCREENS = {
                {AdminUsersActivity.class, "users", "user_joined", "user_name"},
                {AdminPostsActivity.class, "posts", "post_date", "post_texts"},
                {AdminReportsUsersActivity.class, "reports/users/reports", "report_date", "report_texts"},
                {AdminReportsPostsActivity.class, "reports/posts/reports", "report_date", "report_texts"},
                {AdminReportsCommentsActivity.class, "reports/comments/reports", "report_date", "report_texts"},
                {AdminSupportActivity.class, "supports", "support_date", "support_name"}};

    @Test
    @SuppressWarnings("unchecked")
    public void adminListsShowNewestFirstWithoutUndatedAndReloadOnPull() throws Exception {
        for (Object[] s : SCREENS) {
            CollectionReference list = store.collection((String) s[1]);
            // a is dated 1000 ms and b 2000 ms after the epoch, so b is the newer one.
            list.document("a").set(map(s[3], "old", s[2], new Timestamp(new Date(1000))));
            list.document("b").set(map(s[3], "new", s[2], new Timestamp(new Date(2000))));
            // c has no date field and is expected to be left out, so only two of the three
            // documents count.
            list.document("c").set(map(s[3], "undated"));
            Activity a = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
            idle();
            RecyclerView rv = a.findViewById(R.id.recycleViewAdminUsers);
            RecyclerView.Adapter<?> first = rv.getAdapter();
            assertEquals((String) s[1], 2, first.getItemCount());
            UsersGridTest.lay(rv);
            // Row 0 after layout must be b, dated 2000 ms against a's 1000 ms, which checks
            // newest-first order.
            assertNotNull((String) s[1], findText(rv.getChildAt(0), "new"));
            // d is written after the first load, so only the pull below can bring it in.
            list.document("d").set(map(s[3], "newer", s[2], new Timestamp(new Date(3000))));
            UsersGridTest.pull(a.findViewById(R.id.swipeRefreshAdminUsers));
            // A pull is expected to swap in a new adapter rather than refill the old one.
            assertNotSame(first, rv.getAdapter());
            // Three rows: a, b and d, with undated c still excluded.
            assertEquals(3, rv.getAdapter().getItemCount());
        }
    }

    private static SliderActivity slider(int size, int position) {
        // The same three file URIs are always sent; only image_size and image_position vary, so a
        // size smaller than the list is possible, as in slider(1, 0).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderActivity.class)
                .putStringArrayListExtra("image_covers", new ArrayList<>(Arrays.asList("file:///a", "file:///b", "file:///c")))
                .putExtra("image_size", size).putExtra("image_position", position);
        return Robolectric.buildActivity(SliderActivity.class, intent).setup().get();
    }
}
