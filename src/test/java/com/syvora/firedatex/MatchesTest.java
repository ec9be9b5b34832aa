/*
 * Opens the matches screen over match documents written under the signed-in user's matches
 * collection, then checks the list order, the ad slot, the empty view and the spinner when reads
 * are refused. match writes one match whose user_matched timestamp lies the given number of
 * minutes after the epoch, so a larger minute sorts as newer. open builds and shows the screen and
 * then idles. Refusals come from FirebaseReset.deny on the matches path, and resetAll starts over
 * within a test.
 */
package com.syvora.firedatex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseReset;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.syvora.firedatex.Matches.MatchesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/** The matches list. */
public class MatchesTest extends AppTest {

    @Test
    public void listsNewestFirstWithAdThenDropsMatchesOfVanishedUsers() {
        String me = signIn("ann@example.com");
        user(me).set(map("user_name", "Ann"));
        user("u1").set(map("user_name", "Old"));
        // Minute 1 against minute 2 makes New the newer match. Only u1 has a user document, so the
        // match with u2 belongs to a vanished user.
        DocumentReference kept = match(me, "u1", "Old", 1), gone = match(me, "u2", "New", 2);
        MatchesActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        UsersGridTest.lay(rv);
        // The first laid-out row must carry New, the newest match.
        assertNotNull(findText(rv.getChildAt(0), "New"));
        // A user without user_premium gets exactly one view in the ad container.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adViewMatches)).getChildCount());
        assertTrue(read(gone).exists());
        // The vanished user's match still exists before this point; after 50 seconds of looper
        // time and an idle it is gone, while the other match remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        idle();
        assertFalse(read(gone).exists());
        assertTrue(read(kept).exists());
    }

    @Test
    public void noMatchesShowsEmptyViewAndPremiumSeesNoAd() {
        String me = signIn("ann@example.com");
        // With user_premium set to yes, the ad container must stay empty.
        user(me).set(map("user_name", "Ann", "user_premium", "yes"));
        MatchesActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutMatchEmpty).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adViewMatches)).getChildCount());
    }

    @Test
    public void failedLoadStopsSpinnerOnceAndFailedEmptyCheckDoesNotCrash() {
        String me = signIn("ann@example.com");
        user(me).set(map("user_name", "Ann"));
        FirebaseReset.deny("users/" + me + "/matches");
        // Started but not yet shown, as a shown screen runs the main looper until it is idle.
        MatchesActivity a = Robolectric.buildActivity(MatchesActivity.class).create().start().get();
        // settles returns false if due tasks remain after 500 steps, so a refused load that keeps
        // reposting work fails here.
        assertTrue(settles());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshMatch)).isRefreshing());
        assertEquals(a.getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
        // A fresh back end and account for the second half, since the deny above still holds until
        // a reset.
        FirebaseReset.resetAll();
        me = signIn("ann@example.com");
        user(me).set(map("user_name", "Ann"));
        a = Robolectric.buildActivity(MatchesActivity.class).create().start().get();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshMatch);
        // The first page is read; the empty check that follows it is refused.
        runUntil(swipe::isRefreshing);
        // The deny comes only once the spinner runs, so the first page read has already succeeded
        // and only the later empty check is refused.
        FirebaseReset.deny("users/" + me + "/matches");
        idle();
        assertFalse(swipe.isRefreshing());
    }

    private DocumentReference match(String me, String other, String name, int minute) {
        DocumentReference doc = user(me).collection("matches").document(other);
        // user_matched is minute times 60000 ms after the epoch; for example, minute 2 gives
        // 120000 ms.
        doc.set(map("user_matches", other, "match_nm", name, "match_im", "",
                "user_matched", new Timestamp(new Date(minute * 60000L))));
        return doc;
    }

    private static MatchesActivity open() {
        // setup shows the screen; idle then delivers the back-end results before the caller looks
        // at the views.
        MatchesActivity a = Robolectric.buildActivity(MatchesActivity.class).setup().get();
        idle();
        return a;
    }
}
