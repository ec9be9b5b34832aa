// Stand-in for Firebase Storage's StorageReference: a path whose bytes are a local file.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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

    /** Writes the bytes to this path's file now; the task completes later on the main thread. */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return complete(null, e);
        }
        return complete(new UploadTask.TaskSnapshot(), null);
    }

    /** A file:// Uri of the stored file; fails when nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return complete(null, new Exception("Object does not exist at location."));
        }
        return complete(Uri.fromFile(file), null);
    }

    private static <T> Task<T> complete(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(result);
                } else {
                    source.setException(error);
                }
            }
        });
        return source.getTask();
    }
}
