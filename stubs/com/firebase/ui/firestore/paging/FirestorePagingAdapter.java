// Stand-in for FirebaseUI's FirestorePagingAdapter: a RecyclerView adapter that loads its query
// page by page (query.limit(pageSize) after the last loaded document) while it listens, which it
// does from its owner's start to its stop.
package com.firebase.ui.firestore.paging;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestorePagingAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements LifecycleEventObserver {

    private final FirestorePagingOptions<T> options;
    private final List<DocumentSnapshot> documents = new ArrayList<>();
    private boolean listening, loading, finished, failed;

    public FirestorePagingAdapter(FirestorePagingOptions<T> options) {
        this.options = options;
        options.owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            startListening();
        } else if (event == Lifecycle.Event.ON_STOP) {
            stopListening();
        }
    }

    /** Listens again; loads the first page when none is loaded. */
    public void startListening() {
        listening = true;
        if (documents.isEmpty()) {
            load();
        }
    }

    /** Until startListening, no page loads and no loading state is reported. */
    public void stopListening() {
        listening = false;
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    /** Called on the main thread with each loading state; does nothing unless overridden. */
    protected void onLoadingStateChanged(@NonNull LoadingState state) {
    }

    /** Loads again the page whose load failed. */
    public void retry() {
        if (failed) {
            failed = false;
            load();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (position >= documents.size() - options.config.prefetchDistance) {
            load();
        }
        onBindViewHolder(holder, position, documents.get(position).toObject(options.modelClass));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /** Starts loading the next page, unless it does not listen, a load runs, failed, or everything is loaded. */
    private void load() {
        if (!listening || loading || finished || failed) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    loading = false;
                    return;
                }
                final int pageSize = options.config.pageSize;
                onLoadingStateChanged(documents.isEmpty() ? LoadingState.LOADING_INITIAL : LoadingState.LOADING_MORE);
                // The first page also holds only pageSize documents, whereas FirebaseUI asks for
                // the config's initialLoadSizeHint.
                Query page = options.query.limit(pageSize);
                if (!documents.isEmpty()) {
                    page = page.startAfter(documents.get(documents.size() - 1));
                }
                page.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        loading = false;
                        if (!listening) {
                            return;
                        }
                        if (!task.isSuccessful()) {
                            failed = true;
                            onLoadingStateChanged(LoadingState.ERROR);
                            return;
                        }
                        List<DocumentSnapshot> loaded = task.getResult().getDocuments();
                        int start = documents.size();
                        documents.addAll(loaded);
                        notifyItemRangeInserted(start, loaded.size());
                        onLoadingStateChanged(LoadingState.LOADED);
                        if (loaded.size() < pageSize) {
                            finished = true;
                            onLoadingStateChanged(LoadingState.FINISHED);
                        }
                    }
                });
            }
        });
    }
}
