/*
 * Robolectric tests for the users grid that MainActivity shows in frameLayoutMain for a signed-in
 * user. Each test signs in, writes the user's own profile and some seeded users, then open starts
 * the activity and waits for the app's threads so the grid's first query has run. main keeps the
 * controller so a test can pause and resume the activity later. lay and pull are static because
 * SliderAdminTest reuses them for the admin lists.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseReset;
import com.google.firebase.Timestamp;
import com.syvora.firedatex.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

/** The users grid, hosted in the launcher for a signed-in user. */
public class UsersGridTest extends AppTest {

    /**
     * Set by open; the refresh test uses it for pause and resume and as the context for
     * preferences.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void listsOppositeGenderNewestFirstInPagesOfSixWithAd() throws Exception {
        String me = signIn("max@example.com");
        // No show_gender is stored, so the grid has to work out which gender to show.
        user(me).set(map("user_gender", "Male", "user_city", "Rome", "show_location", "Anywhere"));
        // Eight women, w1 to w8, online at minutes 1 to 8, so w8 is the most recent; m9 is a man
        // and must not appear.
        for (int i = 1; i <= 8; i++) seed("w" + i, "Female", "Rome", i);
        seed("m9", "Male", "Rome", 9);
        View v = open();
        // The grid is expected to store the opposite of user_gender, Woman for a Male user, when
        // show_gender was missing.
        assertEquals("Woman", read(user(me)).getString("show_gender"));
        RecyclerView rv = v.findViewById(R.id.recyclerViewUsersView);
        // Only the first page of six is present before any row is bound.
        assertEquals(6, rv.getAdapter().getItemCount());
        lay(rv);
        assertNotNull(findText(rv.getChildAt(0), "w8"));
        // Binding the laid-out rows is expected to request the next page; after idle the last two
        // women bring the count to 8.
        idle();
        assertEquals(8, rv.getAdapter().getItemCount());
        // One child means loadAd ran, so a user without user_premium sees the ad.
        assertEquals(1, ((ViewGroup) v.findViewById(R.id.adViewUsers)).getChildCount());
    }

    @Test
    public void anyGenderInOwnCityFiltersByCityOnlyNoAdForPremiumPullResetsFilters() throws Exception {
        String me = signIn("eve@example.com");
        user(me).set(map("user_gender", "Female", "user_city", "Rome", "user_state", "Lazio", "user_country", "Italy",
                "show_gender", "Any", "show_location", "Rome", "user_premium", "yes"));
        seed("a", "Male", "Rome", 1);
        seed("b", "Female", "Rome", 2);
        seed("c", "Male", "Tivoli", 3);
        View v = open();
        RecyclerView rv = v.findViewById(R.id.recyclerViewUsersView);
        // a and b are in Rome and c is in Tivoli: Any lets both genders through and the city
        // filter drops c.
        assertEquals(2, rv.getAdapter().getItemCount());
        // user_premium yes leaves the ad view with no children.
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.adViewUsers)).getChildCount());
        // After show_location becomes Anywhere, the pull is expected to read the profile again, so
        // c joins and the count becomes 3.
        user(me).update(map("show_location", "Anywhere"));
        pull(v.findViewById(R.id.userSwipeRefreshLayout));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void refreshPreferenceReloadsOnResumeOnceShowingEmptyView() throws Exception {
        String me = signIn("max@example.com");
        user(me).set(map("user_gender", "Male", "show_gender", "Woman", "show_location", "Anywhere"));
        seed("w1", "Female", "Rome", 1);
        View v = open();
        View empty = v.findViewById(R.id.linearLayoutUsersEmpty);
        assertEquals(View.GONE, empty.getVisibility());
        // Removing the only match should show up only after the grid reloads, which the
        // RefreshUsers flag triggers on resume.
        user("w1").delete();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.get());
        prefs.edit().putBoolean("RefreshUsers", true).commit();
        main.pause().resume();
        idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The key is removed rather than set to false, so a later resume does not reload again.
        assertFalse(prefs.contains("RefreshUsers"));
    }

    @Test
    public void refusedProfileReadShowsErrorWithoutCrash() throws Exception {
        String me = signIn("max@example.com");
        user(me).set(map("user_gender", "Male", "show_location", "Anywhere"));
        // The user's own profile is refused, so the grid's first read fails and must end in a
        // toast, not an exception.
        FirebaseReset.deny("users/" + me);
        open();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PERMISSION_DENIED"));
    }

    /**
     * user_name equals the uid, which tests find as row text, and user_online is minute × 60000
     * ms, so a higher minute is more recent; state and country are always Lazio and Italy.
     */
    private void seed(String uid, String gender, String city, int minute) {
        user(uid).set(map("user_name", uid, "user_gender", gender, "user_city", city, "user_state", "Lazio",
                "user_country", "Italy", "user_online", new Timestamp(new Date(minute * 60000L))));
    }

    /** Starts the launcher and waits for the grid's own loader thread, then lets the loads run. */
    private View open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        joinAppThreads();
        // Tests search the root view of the fragment placed in frameLayoutMain.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain).getView();
    }

    /**
     * RecyclerView creates no child views until it is measured and laid out; an exact 1000 by 4000
     * px size leaves room for the first rows, so getChildAt(0) is a bound row.
     */
    static void lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
    }

    /** Pulls to refresh as the user would: the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is a private field of SwipeRefreshLayout; reading it by reflection calls the
        // app's listener without a touch gesture, so this depends on the library's private field
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Runs the loads the listener started before the caller checks the result.
        idle();
    }
}
