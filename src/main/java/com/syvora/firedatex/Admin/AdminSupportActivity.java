/*
 * Shows an admin the support messages as a paged list, newest first, read from the top-level
 * supports collection. onCreate sets up the toolbar, the collection reference and the
 * RecyclerView, then calls SupportsRecyclerView, which builds a FirestorePagingAdapter bound to
 * this activity's lifecycle. The adapter's loading states drive the SwipeRefreshLayout spinner.
 * Each pull-to-refresh calls SupportsRecyclerView again, which swaps in a fresh adapter that
 * starts from the first page.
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
import com.syvora.firedatex.Settings.SupportClass;

public class AdminSupportActivity extends AppCompatActivity {


    Toolbar toolbarAdminUsers;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    CollectionReference mDatabase;
    FirestorePagingAdapter<SupportClass, AdminSupportsHolder> mAdapter;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    FirebaseUser firebaseUser;
    private AdView adViewScores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_support_activity);

        // getCurrentUser returns null without a signed-in user, so the uid is only read when one
        // exists and currentUser is otherwise left null.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.support_messages));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow ends this activity and returns to the previous screen in the back stack.
        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be assigned before SupportsRecyclerView, which builds its query from this reference
        // each time.
        mDatabase = firebaseFirestore.collection("supports");

        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);

        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // Fixed size spares the RecyclerView from relaying itself out whenever a page of rows is
        // added.
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(linearLayoutManager);

        SupportsRecyclerView();
    }


    private void SupportsRecyclerView() {
        // A refresh replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }

        // Newest messages come first; Firestore drops documents without support_date from an
        // ordered query, so those never show.
        Query query = mDatabase.orderBy("support_date", Query.Direction.DESCENDING);
        // Pages of 10 with no placeholders: the list holds only loaded messages, and with 10
        // loaded, binding the sixth row (5 from the end) fetches the next 10.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();
        // Tying the adapter to this activity's lifecycle starts and stops its listening
        // automatically; each document is converted to a SupportClass.
        FirestorePagingOptions<SupportClass> options = new FirestorePagingOptions.Builder<SupportClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, SupportClass.class)
                .build();
        mAdapter = new FirestorePagingAdapter<SupportClass, AdminSupportsHolder>(options) {
            @NonNull
            @Override
            public AdminSupportsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflating with the parent but not attaching gives the row the RecyclerView's
                // layout params and leaves attaching to the RecyclerView.
                return new AdminSupportsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admin_supports_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull final AdminSupportsHolder adminReportsHolder, final int i, @NonNull final SupportClass supportClass) {

                // The holder fills the whole row from the mapped support message.
                adminReportsHolder.setItem(supportClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // The spinner shows during any page load and hides when a page arrives, the query
                // runs out of documents, or a load fails.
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
                        Toast.makeText(AdminSupportActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        };
        // The new adapter replaces any earlier one, so a refreshed list shows only what it loads
        // from the first page.
        recycleViewAdminUsers.setAdapter(mAdapter);

        // Registered again on every build, replacing the previous listener, so one pull leads to
        // one rebuild.
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SupportsRecyclerView();
                // Hides the pull spinner immediately; the new adapter's loading states can show it
                // again while its first page loads.
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }




}
