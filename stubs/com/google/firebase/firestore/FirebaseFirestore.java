// Stand-in for Firebase Cloud Firestore: documents kept in memory by path ("users/u1/matches/m1"),
// with snapshot listeners. Results and events arrive later on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    // The security rules: requests at or under these paths are refused (set by FirebaseReset, tests only).
    private final List<String> denied = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        // No path check here, while Firestore throws IllegalArgumentException for a path with an
        // even number of segments.
        return new CollectionReference(this, path);
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path, documents.get(path));
    }

    synchronized QuerySnapshot read(Query query) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(entry.getKey(), entry.getValue());
            if (query.matches(document)) {
                found.add(document);
            }
        }
        return query.arrange(found);
    }

    /** Stores data as the document (null deletes it) and tells the listeners it touches. */
    synchronized void write(String path, Map<String, Object> data) {
        DocumentSnapshot before = read(path);
        if (data == null) {
            documents.remove(path);
        } else {
            // Values stay as given, so an Integer reads back as Integer and a Date as Date, where
            // Firestore returns Long and Timestamp.
            documents.put(path, data);
        }
        DocumentSnapshot now = read(path);
        for (Listener listener : listeners) {
            if (path.equals(listener.path) || listener.query != null && (listener.query.matches(before) || listener.query.matches(now))) {
                listener.send();
            }
        }
    }

    /** Merges fields into an existing document; false when there is none. */
    synchronized boolean update(String path, Map<String, Object> data) {
        if (!documents.containsKey(path)) {
            return false;
        }
        Map<String, Object> merged = new HashMap<>(documents.get(path));
        merged.putAll(data);
        write(path, merged);
        return true;
    }

    /** Listens to the document at path, or to query; the first event follows right away. */
    synchronized ListenerRegistration listen(String path, Query query, EventListener<?> eventListener) {
        Listener listener = new Listener(path, query, eventListener);
        listeners.add(listener);
        listener.send();
        return listener;
    }

    /** Whether the rules let a request reach the document or collection at path. */
    synchronized boolean allows(String path) {
        for (String refused : denied) {
            if (path.equals(refused) || path.startsWith(refused + "/")) {
                return false;
            }
        }
        return true;
    }

    /** The failed task of a request the rules refuse. */
    static <T> Task<T> refused() {
        return Tasks.forException(new FirebaseFirestoreException("PERMISSION_DENIED: Missing or insufficient permissions."));
    }

    /** Used by FirebaseReset (tests only). */
    private static void clear() {
        synchronized (instance) {
            instance.documents.clear();
            instance.listeners.clear();
            instance.denied.clear();
        }
    }

    /** Used by FirebaseReset (tests only). */
    private static void deny(String path) {
        synchronized (instance) {
            instance.denied.add(path);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private class Listener implements ListenerRegistration {

        final String path;
        final Query query;
        final EventListener<Object> eventListener;

        @SuppressWarnings("unchecked")
        Listener(String path, Query query, EventListener<?> eventListener) {
            this.path = path;
            this.query = query;
            this.eventListener = (EventListener<Object>) eventListener;
        }

        /** Posts an event with the current state; it is dropped if the listener is removed first. */
        void send() {
            final Object snapshot = query == null ? read(path) : read(query);
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (FirebaseFirestore.this) {
                        if (!listeners.contains(Listener.this)) {
                            return;
                        }
                    }
                    eventListener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                listeners.remove(this);
            }
        }
    }
}
