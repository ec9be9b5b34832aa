/*
 * Lets an admin edit two texts, the terms of service and the privacy policy, stored in the
 * Firestore document admin/legal. onCreate binds the views and the toolbar. LoadWebsites then
 * reads the document once to fill both boxes. The Save button runs PagesSave, which writes
 * whatever the boxes hold back to the same document. The snapshot listener's registration is
 * shared between LoadWebsites and onDestroy, so the listener is detached whether or not a snapshot
 * ever arrived.
 */
package com.syvora.firedatex.Admin;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.syvora.firedatex.R;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AdminPagesActivity extends AppCompatActivity {

    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    String currentUser;

    EditText editTextAdminPagesTerms, editTextAdminPagesPrivacy;

    Button buttonAdminPagesSave;

    Toolbar toolbarAdminPages;

    /**
     * Set by LoadWebsites during onCreate and read both by the listener itself and by onDestroy,
     * so it must be assigned before either of them runs.
     */
    ListenerRegistration listenerRegistrationOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_pages_activity);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // The uid is taken only when a user is signed in; with no user, currentUser stays null.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        editTextAdminPagesTerms = findViewById(R.id.editTextAdminPagesTerms);
        editTextAdminPagesPrivacy = findViewById(R.id.editTextAdminPagesPrivacy);
        buttonAdminPagesSave = findViewById(R.id.buttonAdminPagesSave);
        toolbarAdminPages = findViewById(R.id.toolbarAdminPages);

        setSupportActionBar(toolbarAdminPages);
        getSupportActionBar().setTitle(getResources().getString(R.string.pages_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow just closes this screen; it does not navigate to a parent activity.
        toolbarAdminPages.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonAdminPagesSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagesSave();
            }
        });

        // Loading starts only after the views are bound, because the listener writes into both
        // text boxes.
        LoadWebsites();
    }

    private void LoadWebsites() {
        listenerRegistrationOne = firebaseFirestore.collection("admin").document("legal")
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; nothing is filled then, and the
                        // registration is left for onDestroy to remove.
                        if (documentSnapshot != null) {
                            String terms_service = documentSnapshot.getString("terms_service");
                            String privacy_policy = documentSnapshot.getString("privacy_policy");
                            // A missing document or field gives null, and an empty value is
                            // skipped as well, so the box keeps its current text in both cases;
                            // for example, terms_service "" leaves the terms box unchanged.
                            if (terms_service != null && !terms_service.equals("")) {
                                editTextAdminPagesTerms.setText(terms_service);
                            }
                            if (privacy_policy != null && !privacy_policy.equals("")) {
                                editTextAdminPagesPrivacy.setText(privacy_policy);
                            }
                            // The listener removes itself after the first non-null snapshot, so
                            // this is a one-time load and later server changes never overwrite
                            // edits in progress; onDestroy removes it when none came.
                            listenerRegistrationOne.remove();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after the listener has already removed itself, so remove is called a second
        // time in that case.
        listenerRegistrationOne.remove();
    }

    private void PagesSave() {

        // Both boxes are saved as typed, so an empty box stores an empty string over the old text,
        // which LoadWebsites then skips the next time the screen opens.
        String adminPagesTerms = editTextAdminPagesTerms.getText().toString();
        String adminPagesPrivacy = editTextAdminPagesPrivacy.getText().toString();

        // Only these two keys are written; with merge, any other fields of admin/legal stay as
        // they are.
        Map<String, Object> pagesUpdate = new HashMap<>();
        pagesUpdate.put("terms_service", adminPagesTerms);
        pagesUpdate.put("privacy_policy", adminPagesPrivacy);

        // A merging set() creates the document when it does not exist yet; a failed save shows
        // its error.
        firebaseFirestore.collection("admin").document("legal")
                .set(pagesUpdate, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // A successful save only shows a confirmation; the boxes keep their text
                        // and the screen stays open.
                        Toast.makeText(AdminPagesActivity.this, getResources().getString(R.string.pages_saved), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(AdminPagesActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
