/*
 * Shows every document in the Firestore "users" collection as a newest-first, paged list with
 * pull-to-refresh. onCreate reads the signed-in user, sets up the toolbar and RecyclerView, then
 * calls UsersRecyclerView. That method builds the query, paging settings and adapter. The
 * adapter's loading states turn the refresh spinner on and off. Each pull rebuilds the adapter
 * from scratch, so the list reloads from the first page.
 */
package com.syvora.firedatex.Admin;

import androidx.paging.PagedList;
import android.os.Bundle;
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
import com.syvora.firedatex.Users.UsersClass;

public class AdminUsersActivity extends AppCompatActivity {


    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    CollectionReference mDatabase;
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    /**
     * Null until the first UsersRecyclerView call, and replaced on every refresh after that.
     */
    FirestorePagingAdapter<UsersClass, AdminUsersHolder> mAdapter;
    /**
     * Holds the signed-in user's uid, or stays null when nobody is signed in.
     */
    String currentUser;
    Toolbar toolbarAdminUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_users_activity);

        // getCurrentUser returns null when no one is signed in, so the uid is read only after the
        // null check.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null){
            currentUser = firebaseUser.getUid();
        }


        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.all_users_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow closes this screen and returns to the previous one.
                finish();
            }
        });







        // Must be set before UsersRecyclerView runs, because the query is built from this
        // reference.
        mDatabase = firebaseFirestore.collection("users");
        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);
        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(manager);

        UsersRecyclerView();


    }

    private void UsersRecyclerView() {
        // A refresh replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }
        // Firestore leaves out documents that lack the user_joined field when ordering by it, so
        // such users never appear in this list.
        Query mQuery = mDatabase.orderBy("user_joined",Query.Direction.DESCENDING);
        // Pages hold 10 documents, and the next page is fetched once scrolling comes within 5
        // items of the loaded end. For example, once the first 10 are loaded, reaching item 5
        // starts loading items 11 to 20. Without placeholders the list grows only by items already
        // loaded.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();

        // Binding the adapter to this activity's lifecycle starts and stops its listening
        // automatically, which is why an old adapter is removed as an observer before it is
        // replaced.
        FirestorePagingOptions<UsersClass> options = new FirestorePagingOptions.Builder<UsersClass>()
                .setLifecycleOwner(this)
                .setQuery(mQuery,config, UsersClass.class)
                .build();


        mAdapter = new FirestorePagingAdapter<UsersClass, AdminUsersHolder>(options) {
            @Override
            public AdminUsersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admin_user_item, parent, false);

                return new AdminUsersHolder(view);
            }

            @Override
            protected void onBindViewHolder(AdminUsersHolder holder, int i, UsersClass uc) {
                holder.setItem(uc);
            }

            @Override
            protected void onLoadingStateChanged(LoadingState state) {
                // FINISHED means no pages remain, so it hides the spinner just as LOADED does.
                switch (state) {
                    case LOADING_INITIAL:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;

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
                        Toast.makeText(AdminUsersActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


        // Setting the new adapter drops the rows shown by the old one.
        recycleViewAdminUsers.setAdapter(mAdapter);

        // Each rebuild registers a fresh listener, which replaces the previous one.
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                UsersRecyclerView();
                // Hides the pull gesture's spinner right after the rebuild. The new adapter's
                // loading states can show it again while pages load.
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }


}
