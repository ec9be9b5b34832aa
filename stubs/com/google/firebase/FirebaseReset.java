// Not part of Firebase: the test hooks of these stand-ins, for tests only. resetAll empties the
// auth accounts and signed-in user, the Firestore store, its listeners and rules, and the stored
// files; deny sets a security rule.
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

    /** For tests only: Firestore and Storage refuse every request at or under path until resetAll. */
    public static void deny(String path) {
        try {
            for (Class<?> service : new Class<?>[]{FirebaseFirestore.class, FirebaseStorage.class}) {
                Method deny = service.getDeclaredMethod("deny", String.class);
                deny.setAccessible(true);
                deny.invoke(null, path);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
