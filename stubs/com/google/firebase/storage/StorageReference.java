// Stand-in for Firebase Storage's StorageReference: a path whose bytes are a local file.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Writes the bytes to this path's file now; listeners hear of it later on the main thread. */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        if (!FirebaseStorage.allows(file)) {
            return FirebaseStorage.refused();
        }
        // Bytes are written before this returns, unlike Firebase Storage, whose upload finishes in
        // the background.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot());
    }

    /** A file:// Uri of the stored file; fails when nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        if (!FirebaseStorage.allows(file)) {
            return FirebaseStorage.refused();
        }
        if (!file.isFile()) {
            return Tasks.forException(new Exception("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

}
