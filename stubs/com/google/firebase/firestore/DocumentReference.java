// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(firestore, path + "/" + id);
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, new HashMap<>(data));
        return FirebaseFirestore.complete(null, null);
    }

    /** Merges the fields into the document; fails when there is no document. */
    public Task<Void> update(Map<String, Object> data) {
        boolean updated = firestore.update(path, data);
        return FirebaseFirestore.complete(null, updated ? null : new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return FirebaseFirestore.complete(null, null);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.complete(firestore.read(path), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(path, null, listener);
    }
}
