/*
 * Writes the given status string into the user_status field of the signed-in user's users
 * document. When nobody is signed in, UserStatus does nothing.
 */
package com.syvora.firedatex.Extra;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the signed-in user's online/offline status to their user document.
 */
public class StatusClass {

    Context context;

    public StatusClass(Context context) {
        this.context = context;
    }

    public void UserStatus(String status) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Map<String, Object> statusMap = new HashMap<>();
            statusMap.put("user_status", status);
            // update changes only user_status and fails if the user document does not exist yet.
            // The returned Task has no listener here.
            FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).update(statusMap);
        }
    }
}
