/*
 * Lists reported posts for an admin, newest first, in pages loaded from the reports subcollection
 * under the posts document of the reports collection. onCreate wires the toolbar, the collection
 * reference and the RecyclerView before calling ReportsRecyclerView, which builds a
 * FirestorePagingAdapter tied to this activity's lifecycle. Loading states from that adapter show
 * or hide the SwipeRefreshLayout spinner. A pull-to-refresh calls ReportsRecyclerView again, so
 * the list starts over from the first page.
 */
package com.syvora.firedatex.Admin;

import androidx.paging.PagedList;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Settings.ReportClass;

public class AdminReportsPostsActivity extends AppCompatActivity {


    Toolbar toolbarAdminUsers;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    CollectionReference mDatabase;
    FirestorePagingAdapter<ReportClass, AdminReportsPostsHolder> mAdapter;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    FirebaseUser firebaseUser;
    private AdView adViewScores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_report_activity);

        // getCurrentUser is null when no one is signed in; the null check keeps getUid from being
        // called on it and leaves currentUser null.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.posts_reported));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tapping the up arrow finishes the activity, so the previous screen in the back stack
        // comes back.
        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Assigned before ReportsRecyclerView runs, because each build of the query starts from
        // this reference.
        mDatabase = firebaseFirestore.collection("reports").document("posts").collection("reports");

        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);

        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(linearLayoutManager);

        ReportsRecyclerView();
    }


    private void ReportsRecyclerView() {
        // A refresh replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }

        // Newest reports come first; Firestore omits documents without a report_date field from an
        // ordered query, so such reports are never listed.
        Query query = mDatabase.orderBy("report_date", Query.Direction.DESCENDING);
        // Pages hold 10 documents and there are no placeholders, so the list counts only loaded
        // rows; with 10 loaded, binding the sixth row (5 from the end) fetches the next 10.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();
        // Binding to this activity's lifecycle makes the adapter listen from start to stop on its
        // own; each document is mapped to a ReportClass.
        FirestorePagingOptions<ReportClass> options = new FirestorePagingOptions.Builder<ReportClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, ReportClass.class)
                .build();
        mAdapter = new FirestorePagingAdapter<ReportClass, AdminReportsPostsHolder>(options) {
            @NonNull
            @Override
            public AdminReportsPostsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflating against the parent without attaching gives the row proper layout
                // params; the RecyclerView attaches it itself.
                return new AdminReportsPostsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admin_report_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull final AdminReportsPostsHolder adminReportsHolder, final int i, @NonNull final ReportClass reportClass) {

                adminReportsHolder.setItem(reportClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // LOADING_INITIAL falls through to LOADING_MORE, so the spinner shows for the
                // first page and for each later one.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;
                    case LOADED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    // FINISHED comes when the query has no documents past the last loaded page,
                    // and it hides the spinner just as LOADED does.
                    case FINISHED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    case ERROR:
                        // A failed page is not retried by itself: the error shows, and pulling down loads again.
                        swipeRefreshAdminUsers.setRefreshing(false);
                        Toast.makeText(AdminReportsPostsActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };
        // Setting a new adapter drops the old one's rows; after a refresh the list holds only what
        // the new adapter loads.
        recycleViewAdminUsers.setAdapter(mAdapter);

        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReportsRecyclerView();
                // Clears the spinner that the pull gesture showed; the new adapter turns it back
                // on through its loading states while it fetches.
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }




}
