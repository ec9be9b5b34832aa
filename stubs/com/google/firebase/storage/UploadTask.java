// Stand-in for Firebase Storage's UploadTask: here only the holder of TaskSnapshot, the result type
// of StorageReference.putBytes.
package com.google.firebase.storage;

public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
