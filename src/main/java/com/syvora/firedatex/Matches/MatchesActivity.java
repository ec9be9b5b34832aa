/*
 * Shows the signed-in user's matches from users/{uid}/matches as a paged list, newest match first.
 * The screen has pull-to-refresh, an empty-state panel, and a banner ad that is skipped only for
 * premium users when premium features are on. The paging adapter is rebuilt on every refresh and
 * drives the refresh spinner and the empty panel from its loading states. Fifty seconds after
 * creation, a one-off sweep deletes match entries whose matched user document no longer exists.
 * Presence is passed to StatusClass as "online" on resume and "offline" on pause.
 */
package com.syvora.firedatex.Matches;

import androidx.paging.PagedList;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jaeger.library.StatusBarUtil;
import com.syvora.firedatex.Extra.StatusClass;
import com.syvora.firedatex.R;

public class MatchesActivity extends AppCompatActivity {

    //Adview
    private AdView adViewMatches;
    AdRequest adRequest;

    //Others
    Toolbar toolbarAccountUserToolbarMatches;
    private SwipeRefreshLayout swipeRefreshMatch;
    LinearLayout linearLayoutMatchEmpty;
    StatusClass statusClass;

    //Recyclerview
    private RecyclerView mRecyclerView;
    CollectionReference mDatabase;
    FirestorePagingAdapter<MatchesClass, MatchesHolder> mAdapter;

    //Current users
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    /**
     * user_current_premium comes from the user document and billing_premium_features from
     * resources; both are compared against the literal "yes".
     */
    String user_current_premium, billing_premium_features;


    /**
     * Runs before onCreate, so this is the user signed in when the activity object is made;
     * currentUser is derived from it later.
     */
    public MatchesActivity() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matches_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        //Users uid
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        //Toolbar
        toolbarAccountUserToolbarMatches = findViewById(R.id.toolbarAccountUserToolbarMatches);
        setSupportActionBar(toolbarAccountUserToolbarMatches);
        getSupportActionBar().setTitle(R.string.my_matches);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAccountUserToolbarMatches.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Views
        swipeRefreshMatch = findViewById(R.id.swipeRefreshMatch);
        linearLayoutMatchEmpty = findViewById(R.id.linearLayoutMatchEmpty);
        statusClass = new StatusClass(getApplicationContext());
        adViewMatches = findViewById(R.id.adViewMatches);

        //Recyclerview
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //Matches database
        billing_premium_features = getResources().getString(R.string.billing_premium_features);
        // Set after billing_premium_features is read and before MatchesRecyclerView, which builds
        // its query from this collection.
        mDatabase = FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).collection("matches");
        MatchesRecyclerView();

        //Load ads unless premium
        adPremium();

        // One-off delayed cleanup: 50000 ms is 50 seconds after onCreate, posted on the main
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MatchUserEmptyDelete();
            }
        }, 50000);
    }

    /**
     * Reads every match entry and looks up the user named by its user_matches field. When that
     * user document does not exist, it deletes the match document whose id equals that same uid,
     * so entries stored under any other id are never removed by this sweep. Each lookup is
     * independent, so deletions finish in no set order.
     */
    private void MatchUserEmptyDelete() {
        if (firebaseUser != null) {
            firebaseFirestore.collection("users").document(currentUser).collection("matches").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            firebaseFirestore.collection("users").document(document.getString("user_matches")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (!documentSnapshot.exists()) {
                                        firebaseFirestore.collection("users").document(currentUser).collection("matches").document(document.getString("user_matches")).delete();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the banner unless both billing_premium_features and the user's user_premium are "yes".
     * Example: features "yes" with user "no" or missing loads the ad; features "no" loads it
     * whatever user_premium holds. If the user document read fails, no ad loads, since only a
     * success listener is attached.
     */
    private void adPremium() {
        //User check premium
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                user_current_premium = documentSnapshot.getString("user_premium");
                if (billing_premium_features.equals("yes")) {
                    // Premium user with premium features on: no ad request is made.
                    if (user_current_premium != null && user_current_premium.equals("yes")) {
                    } else {
                        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                        adViewMatches.loadAd(adRequest);
                    }
                } else {
                    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    adViewMatches.loadAd(adRequest);
                }
            }
        });
    }

    private void MatchesRecyclerView() {
        // A refresh replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }
        // Descending on the user_matched date, so the newest match comes first; Firestore ordering
        // leaves out match documents that lack user_matched.
        Query baseQuery = mDatabase.orderBy("user_matched", Query.Direction.DESCENDING);

        // Pages of six documents, with the next page requested once the list is within two items
        // of its end; with placeholders off, the list grows only as pages arrive.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();

        // Binding to this activity's lifecycle lets the adapter start and stop listening with it,
        // which is why a replaced adapter must first be removed as an observer.
        FirestorePagingOptions<MatchesClass> options = new FirestorePagingOptions.Builder<MatchesClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, MatchesClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<MatchesClass, MatchesHolder>(options) {
            @NonNull
            @Override
            public MatchesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.matches_item, parent, false);

                return new MatchesHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull MatchesHolder viewHolder, int position, @NonNull MatchesClass model) {
                viewHolder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // LOADED means a page arrived and more may follow, so the list shows and the empty
                // panel hides.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshMatch.setRefreshing(true);
                        break;
                    case LOADED:
                        swipeRefreshMatch.setRefreshing(false);
                        swipeRefreshMatch.setVisibility(View.VISIBLE);
                        linearLayoutMatchEmpty.setVisibility(View.GONE);
                        break;
                    case FINISHED:
                        // FINISHED only says no more pages remain, not whether any arrived, so a
                        // separate read of the same query decides between the empty panel and the
                        // list. A failed read counts as not empty: the spinner stops and the list
                        // stays visible.
                        baseQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                boolean isEmpty = task.isSuccessful() && task.getResult().isEmpty();
                                if(isEmpty){
                                    swipeRefreshMatch.setRefreshing(false);
                                    swipeRefreshMatch.setVisibility(View.GONE);
                                    linearLayoutMatchEmpty.setVisibility(View.VISIBLE);
                                }else{
                                    swipeRefreshMatch.setRefreshing(false);
                                }
                            }
                        });
                        break;
                    case ERROR:
                        // A failed page is not retried by itself: the error shows, and pulling down loads again.
                        swipeRefreshMatch.setRefreshing(false);
                        Toast.makeText(MatchesActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        //Swipe Refresh
        swipeRefreshMatch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MatchesRecyclerView();
                swipeRefreshMatch.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        // statusClass is created in onCreate, which always runs before onResume.
        super.onResume();
        //Users status online
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so "offline" is reported whenever this screen leaves the
        // foreground.
        super.onPause();
        //Users status offline
        statusClass.UserStatus("offline");
    }
}
