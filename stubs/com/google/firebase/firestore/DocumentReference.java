// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
        if (!firestore.allows(path)) {
            return FirebaseFirestore.refused();
        }
        firestore.write(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(): merges the fields into the document, creating it when there is none. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        if (!firestore.allows(path)) {
            return FirebaseFirestore.refused();
        }
        if (!firestore.update(path, data)) {
            firestore.write(path, new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }

    /** Merges the fields into the document; fails when there is no document. */
    public Task<Void> update(Map<String, Object> data) {
        if (!firestore.allows(path)) {
            return FirebaseFirestore.refused();
        }
        // Dotted keys stay plain field names here; Firestore treats them as nested field paths.
        boolean updated = firestore.update(path, data);
        return updated ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
    }

    public Task<Void> delete() {
        if (!firestore.allows(path)) {
            return FirebaseFirestore.refused();
        }
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return firestore.allows(path) ? Tasks.forResult(firestore.read(path)) : FirebaseFirestore.<DocumentSnapshot>refused();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        // Skips the rules check; Firestore would send PERMISSION_DENIED.
        return firestore.listen(path, null, listener);
    }
}
