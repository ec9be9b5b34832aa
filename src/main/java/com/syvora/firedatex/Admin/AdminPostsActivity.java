/*
 * Shows every document in the Firestore posts collection, newest post_date first, in a paged
 * RecyclerView for the admin. onCreate sets up the toolbar, the collection reference and the list.
 * PostsRecyclerView then builds a FirestorePagingAdapter that loads ten posts per page and binds
 * each one into an AdminPostsHolder. The adapter's loading states drive the swipe-refresh spinner.
 * A pull-down calls PostsRecyclerView again, which tears down the current adapter and builds a
 * fresh one that starts over from the top of the query.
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
import com.syvora.firedatex.Posts.PostsClass;
import com.syvora.firedatex.R;

public class AdminPostsActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;

    /**
     * Replaced on every refresh; the old instance is detached before the new one is created.
     */
    FirestorePagingAdapter<PostsClass, AdminPostsHolder> mAdapter;
    /**
     * Points at posts; it is set in onCreate before PostsRecyclerView, which builds its query from
     * it.
     */
    CollectionReference mDatabase;

    Toolbar toolbarAdminUsers;

    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_feeds_activity);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);

        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.all_posts_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDatabase = firebaseFirestore.collection("posts");
        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);
        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // A fixed size lets the list skip re-measuring itself when its items change.
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(layoutManager);

        // Must run after mDatabase and both views are assigned, since the adapter setup uses all
        // three.
        PostsRecyclerView();
    }

    private void PostsRecyclerView() {
        // A refresh replaces the adapter: the old one stops and leaves the lifecycle.
        if (mAdapter != null) {
            getLifecycle().removeObserver(mAdapter);
            mAdapter.stopListening();
        }

        // Descending order loads the largest post_date, the latest, first; Firestore's orderBy
        // leaves out any document that has no post_date field.
        Query query = mDatabase.orderBy("post_date", Query.Direction.DESCENDING);

        // Pagination for Recycle View
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();

        // Pages hold ten posts, and the next page is requested once the user is within five items
        // of the end; with placeholders off, the list counts only the items already loaded.
        // Passing this activity as lifecycle owner makes the adapter start and stop listening with
        // the activity, which is why a replaced adapter is removed as an observer first.
        FirestorePagingOptions<PostsClass> options = new FirestorePagingOptions.Builder<PostsClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, PostsClass.class)
                .build();
        mAdapter = new FirestorePagingAdapter<PostsClass, AdminPostsHolder>(options) {
            @NonNull
            @Override
            public AdminPostsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is inflated without being attached, because RecyclerView adds it to the
                // parent itself.
                return new AdminPostsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_post_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull AdminPostsHolder postsHolder, int position, @NonNull PostsClass postsClass) {
                // The paging library builds the PostsClass from the document snapshot; the holder
                // fills the row from it.
                postsHolder.setItem(postsClass);

            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // LOADING_MORE also turns the spinner on, so scrolling into a new page shows it as
                // well.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;
                    case LOADED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    case ERROR:
                        // A failed page is not retried by itself: the error shows, and pulling down loads again.
                        swipeRefreshAdminUsers.setRefreshing(false);
                        Toast.makeText(AdminPostsActivity.this, R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                    case FINISHED:
                        //Reached end of Data set
                        swipeRefreshAdminUsers.setRefreshing(false);

                        break;
                }
            }
        };

        recycleViewAdminUsers.setAdapter(mAdapter);

        // Swipe to refresh data
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rebuilding starts again from the first page; the spinner is switched off here
                // right away, and the new adapter's loading states set it again.
                PostsRecyclerView();
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }

}
