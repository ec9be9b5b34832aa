// Not part of Firebase: the single reset hook of these stand-ins, for tests only. It empties the
// auth accounts and signed-in user, the Firestore store and its listeners, and the stored files.
package com.google.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.lang.reflect.Method;

public class FirebaseReset {

    /** For tests only: brings every Firebase stand-in back to its empty state. */
    public static void resetAll() {
        try {
            // Each service keeps a private static clear(), so the app sees no reset member.
            for (Class<?> service : new Class<?>[]{FirebaseAuth.class, FirebaseFirestore.class, FirebaseStorage.class}) {
                Method clear = service.getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
