// Stand-in for Firebase Storage: files kept on this machine under java.io.tmpdir/firebase-storage.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    // The security rules: requests at or under these paths are refused (set by FirebaseReset, tests only).
    private static final List<String> denied = new ArrayList<>();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(ROOT);
    }

    /** Whether the rules let a request reach the file. */
    static synchronized boolean allows(File file) {
        String path = file.getPath().substring(ROOT.getPath().length() + 1);
        for (String refused : denied) {
            if (path.equals(refused) || path.startsWith(refused + "/")) {
                return false;
            }
        }
        return true;
    }

    /** The failed task of a request the rules refuse. */
    static <T> Task<T> refused() {
        return Tasks.forException(new Exception("User does not have permission to access this object."));
    }

    /** Used by FirebaseReset (tests only). */
    private static synchronized void clear() {
        delete(ROOT);
        denied.clear();
    }

    /** Used by FirebaseReset (tests only). */
    private static synchronized void deny(String path) {
        denied.add(path);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
