/*
 * Presents reported users to an admin as a paged list, newest first, taken from the reports
 * subcollection under the users document of the reports collection. onCreate prepares the toolbar,
 * the collection reference and the RecyclerView, then calls ReportsRecyclerView to build a
 * FirestorePagingAdapter bound to this activity's lifecycle. The adapter's loading states turn the
 * SwipeRefreshLayout spinner on and off. Pulling to refresh replaces the adapter through another
 * ReportsRecyclerView call, reloading from the first page.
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

public class AdminReportsUsersActivity extends AppCompatActivity {


    Toolbar toolbarAdminUsers;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    CollectionReference mDatabase;
    FirestorePagingAdapter<ReportClass, AdminReportsUsersHolder> mAdapter;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    FirebaseUser firebaseUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_user_activity);

        // With no signed-in user this is null; the check below keeps currentUser null in that case
        // instead of calling getUid.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.users_reported));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow only finishes this activity, returning to the screen beneath it.
        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This reference has to exist before ReportsRecyclerView is first called, since the query
        // is derived from it.
        mDatabase = firebaseFirestore.collection("reports").document("users").collection("reports");

        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);

        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // The RecyclerView's own size does not follow its content, so inserting a page of rows
        // does not force it to relayout itself.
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

        // Sorting on report_date descending puts the latest report on top; documents lacking that
        // field are left out by Firestore.
        Query query = mDatabase.orderBy("report_date", Query.Direction.DESCENDING);
        // With page size 10 and prefetch distance 5, the next page is requested once binding
        // reaches 5 rows from the end, e.g. the sixth of 10 loaded rows; no placeholder rows stand
        // in for unloaded ones.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();
        // With this activity as lifecycle owner the adapter starts and stops listening by itself;
        // each snapshot becomes a ReportClass.
        FirestorePagingOptions<ReportClass> options = new FirestorePagingOptions.Builder<ReportClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, ReportClass.class)
                .build();
        mAdapter = new FirestorePagingAdapter<ReportClass, AdminReportsUsersHolder>(options) {
            @NonNull
            @Override
            public AdminReportsUsersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot false lets the parent supply layout params while the RecyclerView
                // does the attaching.
                return new AdminReportsUsersHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admin_report_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull final AdminReportsUsersHolder usersHolder, final int i, @NonNull final ReportClass reportClass) {

                usersHolder.setItem(reportClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // Both loading cases share one branch that shows the spinner, whether it is the
                // first page or a later one.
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
                        // A short toast from a string resource is shown once for each failed load.
                        Toast.makeText(AdminReportsUsersActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };
        // Replacing the adapter clears rows from any earlier one, so a refreshed list begins again
        // at the newest report.
        recycleViewAdminUsers.setAdapter(mAdapter);

        // Each build sets this listener anew, replacing the previous one, so a single pull causes
        // a single rebuild.
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ReportsRecyclerView();
                // Hides the pull spinner at once; the new adapter may show it again while its
                // first page loads.
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }




}
