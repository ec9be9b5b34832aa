/*
 * Shows an admin the reported comments as a paged list, newest first, read from the reports
 * subcollection under the comments document of the reports collection. onCreate sets up the
 * toolbar, the Firestore reference and the RecyclerView, then calls ReportsRecyclerView, which
 * builds a FirestorePagingAdapter bound to this activity's lifecycle. The adapter's loading states
 * drive the SwipeRefreshLayout spinner. Each pull-to-refresh runs ReportsRecyclerView again, which
 * builds a fresh adapter that starts from the first page.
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Settings.ReportClass;

public class AdminReportsCommentsActivity extends AppCompatActivity {

    Toolbar toolbarAdminUsers;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    CollectionReference mDatabase;
    FirestorePagingAdapter<ReportClass, AdminReportsCommentsHolder> mAdapter;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    FirebaseUser firebaseUser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_comments_activity);

        // getCurrentUser returns null when nobody is signed in, so the uid is read only when a
        // user exists and currentUser stays null otherwise.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.comments_reported));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be set before ReportsRecyclerView runs, since the query is rebuilt from this
        // reference on every build.
        mDatabase = firebaseFirestore.collection("reports").document("comments").collection("reports");

        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);

        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // Fixed size lets the RecyclerView skip relaying itself out when pages of rows are
        // inserted.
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

        // Firestore leaves out documents that lack report_date from an ordered query, so a report
        // without that field never appears here.
        Query query = mDatabase.orderBy("report_date", Query.Direction.DESCENDING);
        // Without placeholders the list holds only loaded reports, and pages of 10 are fetched as
        // scrolling nears the end: with 10 rows loaded, binding the sixth row (5 from the end)
        // asks for the next 10.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();
        // The lifecycle owner makes the adapter start and stop listening along with this activity,
        // so no manual startListening call is needed; each document is converted to a ReportClass.
        FirestorePagingOptions<ReportClass> options = new FirestorePagingOptions.Builder<ReportClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, ReportClass.class)
                .build();
        mAdapter = new FirestorePagingAdapter<ReportClass, AdminReportsCommentsHolder>(options) {
            @NonNull
            @Override
            public AdminReportsCommentsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Passing the parent with attachToRoot false gives the row the RecyclerView's
                // layout params while leaving the attach itself to the RecyclerView.
                return new AdminReportsCommentsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admin_report_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull final AdminReportsCommentsHolder adminReportsHolder, final int i, @NonNull final ReportClass reportClass) {

                // Row content is filled in entirely by the holder from the mapped report.
                adminReportsHolder.setItem(reportClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // The spinner shows while the first page or any later page loads, and hides once a
                // page arrives, the data runs out, or a load fails.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;
                    case LOADED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    case FINISHED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    case ERROR:
                        // A failed page is not retried by itself: the error shows, and pulling down loads again.
                        swipeRefreshAdminUsers.setRefreshing(false);
                        Toast.makeText(AdminReportsCommentsActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };
        recycleViewAdminUsers.setAdapter(mAdapter);

        // The listener is registered again on every build, and each call replaces the earlier one,
        // so one pull triggers one rebuild.
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReportsRecyclerView();
                // Hides the pull gesture's spinner right away; the new adapter's loading states
                // may show it again while its first page loads.
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }
}
