/*
 * Shows a two-column grid of user profiles from the Firestore "users" collection, filtered by
 * preferences stored in the signed-in user's own document. onCreateView sets up the views and
 * starts a thread that calls UserFirebaseProfile, which reads that document and turns
 * show_location and show_gender into filter flags and values. UserFirebaseQuery then builds the
 * query from those flags, and UserFirebaseDisplay attaches a paging adapter whose loading states
 * switch between the shimmer placeholder, the list and the empty view. A pull to refresh, or a
 * "RefreshUsers" key found in default shared preferences on resume, clears the flags and runs the
 * same chain again. Separately, adPremium decides whether to load a banner ad.
 */
package com.syvora.firedatex.Users;

import androidx.paging.PagedList;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.syvora.firedatex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersFragment extends Fragment {

    /**
     * Set once in the constructor from the signed-in user; onCreateView reads the uid from it only
     * when it is non-null.
     */
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;

    private ArrayList<UsersClass> arrayUserClass;

    Toolbar toolbarUsers;

    /**
     * stringCheckLocation is the value compared for equality in the location filter, and
     * user_location is the name of the field it is compared against.
     */
    String currentUser, stringCheckLocation, stringCheckGender;
    String user_location, user_current_premium, billing_premium_features;


    private RecyclerView recyclerViewUsersView;

    /**
     * Only location and gender shape the query in UserFirebaseQuery; all five are reset to false
     * before each reload so that flags from an earlier profile read do not carry over.
     */
    boolean marital = false, sexual = false, seeking = false, location = false, gender = false;

    LinearLayout linearLayoutUsersEmpty;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    UsersAdapter usersAdapter;

    CollectionReference mDatabase = FirebaseFirestore.getInstance().collection("users");

    GridLayoutManager mManager;
    Query baseQuery;

    private DocumentSnapshot lastVisible;
    /**
     * Applied to every one of the four query shapes built in UserFirebaseQuery.
     */
    private int limit = 10;
    private boolean isScrolling = false;
    private boolean isLastItemReached = false;
    private SwipeRefreshLayout userSwipeRefreshLayout;

    private boolean loading = true;
    private int previousTotal = 0, visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private AdView adViewUsers;
    AdRequest adRequest;
    ShimmerFrameLayout shimmerLayoutUsersContent;

    public UsersFragment() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.users_fragment, container, false);

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        arrayUserClass = new ArrayList<>();
        // This adapter is attached first and shows the empty arrayUserClass until
        // UserFirebaseDisplay swaps in the paging adapter.
        usersAdapter = new UsersAdapter(arrayUserClass, getActivity());

        userSwipeRefreshLayout = view.findViewById(R.id.userSwipeRefreshLayout);
        // Starting state: only the shimmer placeholder is visible, and the list and empty view
        // stay hidden until the paging adapter reports a loading state.
        userSwipeRefreshLayout.setVisibility(View.GONE);
        linearLayoutUsersEmpty = view.findViewById(R.id.linearLayoutUsersEmpty);
        linearLayoutUsersEmpty.setVisibility(View.GONE);
        shimmerLayoutUsersContent = view.findViewById(R.id.shimmerLayoutUsersContent);
        shimmerLayoutUsersContent.setVisibility(View.VISIBLE);

        shimmerLayoutUsersContent.startShimmer();

        recyclerViewUsersView = view.findViewById(R.id.recyclerViewUsersView);
        recyclerViewUsersView.setHasFixedSize(true);

        // Two columns per row.
        mManager = new GridLayoutManager(getContext(), 2);

        recyclerViewUsersView.setLayoutManager(mManager);
        recyclerViewUsersView.setAdapter(usersAdapter);

        adViewUsers = view.findViewById(R.id.adViewUsers);
        // adPremium compares this resource string with "yes" to decide whether premium users are
        // exempt from ads.
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        // The thread only issues the profile request; Firestore's get is asynchronous, and the
        // listener added without an executor runs on the main thread, which is where the later
        // view changes happen.
        Thread thread = new Thread() {
            @Override
            public void run() {
                UserFirebaseProfile();
            }
        };

        thread.start();

        adPremium();

        return view;
    }

    /**
     * Outcomes: with billing_premium_features "yes", an ad loads only when user_premium is missing
     * or not "yes"; with any other value, an ad loads whatever user_premium holds. For example,
     * the feature set to "yes" with user_premium "yes" shows no ad, while the feature set to "no"
     * always shows one.
     */
    private void adPremium() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                user_current_premium = documentSnapshot.getString("user_premium");

                if (billing_premium_features.equals("yes")) {
                    if (user_current_premium == null || !user_current_premium.equals("yes")) {
                        adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .build();
                        adViewUsers.loadAd(adRequest);
                    }
                } else {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();
                    adViewUsers.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * On failure this shows the error, stops the refresh spinner and returns without building a
     * query. On success it sets the filter fields and then calls UserFirebaseQuery.
     */
    private void UserFirebaseProfile() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    userSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                DocumentSnapshot documentSnapshot = task.getResult();

                String city = documentSnapshot.getString("user_city");
                String state = documentSnapshot.getString("user_state");
                String country = documentSnapshot.getString("user_country");
                stringCheckLocation = documentSnapshot.getString("show_location");

                // show_location is matched against the user's own city, then state, and the first
                // match picks the field. For example, show_location "Texas" with user_state
                // "Texas" and a different city gives user_location "user_state", so the query
                // filters user_state == "Texas". A value matching neither falls to "user_country".
                // "Anywhere" leaves location false and adds no location filter.
                if (!stringCheckLocation.equals("Anywhere")) {
                    location = true;

                    if (stringCheckLocation.equals(city)) {
                        user_location = "user_city";
                    } else if (stringCheckLocation.equals(state)) {
                        user_location = "user_state";
                    } else {
                        user_location = "user_country";
                    }
                }

                String showgender = documentSnapshot.getString("show_gender");

                // "Man" and "Woman" map to the stored gender values "Male" and "Female" and turn
                // on the gender filter. "Any", or any other value, leaves gender false, so the
                // query has no gender filter.
                if (showgender != null) {
                    if (showgender.equals("Man")) {
                        stringCheckGender = "Male";
                        gender = true;
                    } else if (showgender.equals("Woman")) {
                        stringCheckGender = "Female";
                        gender = true;
                    } else if (showgender.equals("Any")) {
                        stringCheckGender = "any";
                    }
                } else {
                    // No preference stored yet: show the opposite gender and save that choice
                    String user_gender = documentSnapshot.getString("user_gender");

                    // Any user_gender other than "Male" is treated as male for the default filter.
                    if (user_gender.equals("Male")) {
                        stringCheckGender = "Female";
                        gender = true;

                        Map<String, Object> updateShowGender = new HashMap<>();
                        updateShowGender.put("show_gender", "Woman");
                        // The update is not awaited, and the chosen filter is used at once for the
                        // query below.
                        firebaseFirestore.collection("users").document(currentUser).update(updateShowGender);
                    } else {
                        stringCheckGender = "Male";
                        gender = true;

                        Map<String, Object> updateShowGender = new HashMap<>();
                        updateShowGender.put("show_gender", "Man");
                        firebaseFirestore.collection("users").document(currentUser).update(updateShowGender);
                    }
                }

                UserFirebaseQuery();
            }
        });
    }

    /**
     * The gender and location flags pick one of four queries, and every one orders by user_online,
     * newest first, and applies limit.
     */
    private void UserFirebaseQuery() {
        if (gender && location) {
            baseQuery = mDatabase.whereEqualTo("user_gender", stringCheckGender).whereEqualTo(user_location, stringCheckLocation).orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else if (!gender && location) {
            baseQuery = mDatabase.whereEqualTo(user_location, stringCheckLocation).orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else if (gender && !location) {
            baseQuery = mDatabase.whereEqualTo("user_gender", stringCheckGender).orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else {
            baseQuery = mDatabase.orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        }

        UserFirebaseDisplay();
    }

    FirestorePagingAdapter<UsersClass, UsersHolder> mAdapter;

    private void UserFirebaseDisplay() {
        // A reload replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            // Without removing the observer, the old adapter would keep following the fragment's
            // lifecycle and could start listening again alongside the new one.
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }
        // Pages of 6 items, with the next page requested when the user scrolls within 2 items of
        // the end of the loaded data, and no placeholder rows.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();

        // With the fragment as lifecycle owner, the adapter starts and stops listening along with
        // the fragment, which is why a replaced adapter is detached above.
        FirestorePagingOptions<UsersClass> options = new FirestorePagingOptions.Builder<UsersClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, UsersClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<UsersClass, UsersHolder>(options) {
            @Override
            public UsersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new UsersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.users_item_main, parent, false));
            }

            @Override
            protected void onBindViewHolder(UsersHolder holder, int position, UsersClass model) {
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(LoadingState state) {
                switch (state) {
                    // Initial and further page loads both show the swipe spinner, which stays on
                    // until LOADED, ERROR or FINISHED turns it off.
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        userSwipeRefreshLayout.setRefreshing(true);
                        break;
                    case ERROR:
                        // A failed page is not retried by itself: the error shows over the list,
                        // as LOADED shows it, and pulling down loads again.
                        Toast.makeText(getContext(), R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                    case LOADED:
                        userSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        shimmerLayoutUsersContent.stopShimmer();
                        shimmerLayoutUsersContent.setVisibility(View.GONE);
                        linearLayoutUsersEmpty.setVisibility(View.GONE);
                        userSwipeRefreshLayout.setRefreshing(false);

                        break;
                    // FINISHED means no more pages, but not whether there were any results, so
                    // baseQuery is run once more to check. Zero documents hide the list and show
                    // the empty view; otherwise only the spinner stops.
                    case FINISHED:
                        baseQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot documentSnapshots) {
                                if (documentSnapshots.size() == 0) {
                                    userSwipeRefreshLayout.setVisibility(View.GONE);
                                    shimmerLayoutUsersContent.stopShimmer();
                                    shimmerLayoutUsersContent.setVisibility(View.GONE);
                                    linearLayoutUsersEmpty.setVisibility(View.VISIBLE);
                                    userSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    userSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });

                        break;
                }
            }
        };

        // Replaces usersAdapter, so the grid from now on shows only Firestore pages.
        recyclerViewUsersView.setAdapter(mAdapter);

        // Set again on every display, with each call replacing the previous listener. A refresh
        // rereads the profile, so edited preferences change the query.
        userSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                marital = false;
                sexual = false;
                seeking = false;
                location = false;
                gender = false;

                // Clears the list behind the first adapter; the paged rows are replaced when
                // UserFirebaseDisplay attaches a new adapter.
                arrayUserClass.clear();

                UserFirebaseProfile();
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key's presence is a one-time reload signal. onResume also runs right after the first
        // onCreateView, so a key present then starts a second profile load alongside the thread's.
        if (sharedPreferences.contains("RefreshUsers")) {
            marital = false;
            sexual = false;
            seeking = false;
            location = false;
            gender = false;

            arrayUserClass.clear();

            UserFirebaseProfile();

            // commit writes synchronously, so the key is gone before any later resume checks it
            // and the reload happens once per signal.
            sharedPreferencesEditor.remove("RefreshUsers");
            sharedPreferencesEditor.commit();
        }
    }
}
