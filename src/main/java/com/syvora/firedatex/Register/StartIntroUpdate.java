/*
 * Reads the gender, birth age and birthday that earlier slides left in the default
 * SharedPreferences and derives user_looking from the gender. When the button is pressed it writes
 * all four values to the signed-in user's users document. Only after the update succeeds does it
 * open MainActivity, finish the host activity and remove the three preference keys. On failure it
 * shows the error and keeps the keys. The slide policy and colour methods return fixed answers.
 */
package com.syvora.firedatex.Register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syvora.firedatex.Main.MainActivity;
import com.syvora.firedatex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Last slide of RemindActivity: saves the gender and birthday picked on the earlier slides to the
 * signed-in user's document, then opens the main screen.
 */
public class StartIntroUpdate extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    private FirebaseFirestore firebaseFirestore;
    private FirebaseUser firebaseUser;
    String currentUser;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    Button buttonStartIntroUpdate;

    /**
     * string_no is the only field with an initial value. Its "no" serves as the default for
     * preferences that were never stored and as the marker the required-fields check tests
     * against.
     */
    String string_gender, string_birthage, string_birthday, string_looking, string_no = "no";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.start_intro_update, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();
        firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The uid is captured once, when the view is created, and reused by every ProfileUpdate
        // call.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        buttonStartIntroUpdate = view.findViewById(R.id.buttonStartIntroUpdate);
        buttonStartIntroUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileUpdate();
            }
        });
        return view;
    }

    /**
     * Runs on each button press. The preferences are re-read every time, so values saved after
     * this view was created are still picked up.
     */
    private void ProfileUpdate() {
        string_gender = sharedPreferences.getString("string_gender", string_no);
        string_birthage = sharedPreferences.getString("string_birthage", string_no);
        string_birthday = sharedPreferences.getString("string_birthday", string_no);
        // Only an exact "Male" gives "Woman". Any other value, including the "no" default, gives
        // "Man": "Female" becomes "Man", "male" in lower case also becomes "Man".
        if (string_gender.equals("Male")) string_looking = "Woman";
        else string_looking = "Man";
        // All three keys must hold something other than "no". A missing key falls back to
        // string_no and fails here, as does a stored literal "no".
        if (!string_gender.equals("no") && !string_birthage.equals("no") && !string_birthday.equals("no")) {
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("user_gender", string_gender);
            userMap.put("user_looking", string_looking);
            userMap.put("user_birthday", string_birthday);
            userMap.put("user_birthage", string_birthage);
            // update writes only these four fields and leaves the rest of the user document
            // unchanged. It fails if the document does not exist.
            firebaseFirestore.collection("users").document(currentUser).update(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(getContext(), getResources().getString(R.string.profile_updated_successfully), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), MainActivity.class));
                        getActivity().finish();
                        // The keys are cleared only after a successful write, so a failed attempt
                        // can be retried with the same values. commit writes the removal
                        // synchronously.
                        sharedPreferencesEditor.remove("string_gender");
                        sharedPreferencesEditor.remove("string_birthage");
                        sharedPreferencesEditor.remove("string_birthday");
                        sharedPreferencesEditor.commit();
                    } else {
                        // On failure the exception message is shown and the user stays on this
                        // slide with the stored values untouched.
                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.please_check_required_fields), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isPolicyRespected() {
        // Always true, so this slide never holds the pager back.
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {

    }

    @Override
    public int getDefaultBackgroundColor() {
        // 0 is reported as the default colour, and setBackgroundColor below ignores the colour it
        // receives.
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }
}
