/*
 * Collects the user's email on the first slide. It pre-fills the box from the "string_email"
 * preference, and it lets AppIntro move past the slide only when the text is non-empty and matches
 * Android's Patterns.EMAIL_ADDRESS. The value is written to preferences at that same moment, so
 * going back and forward keeps it.
 */
package com.syvora.firedatex.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.syvora.firedatex.R;

public class StartIntroEmail extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    //DECLARING THE GLOBAL OBJECTS AND VARIABLES
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroEmail;

    LinearLayout linearLayoutStartIntroEmail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.start_intro_email, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One editor is taken here and used again for every commit in isPolicyRespected.
        sharedPreferencesEditor = sharedPreferences.edit();

        editTextStartIntroEmail = rootView.findViewById(R.id.editTextStartIntroEmail);

        linearLayoutStartIntroEmail = rootView.findViewById(R.id.linearLayoutStartIntroEmail);

        // On a first visit the key is absent, so the box keeps its layout hint instead of being
        // filled with the empty default.
        if(sharedPreferences.contains("string_email")) {
            //IF AN EMAIL WAS ALREADY SAVED THEN SHOW IT
            String string_email = sharedPreferences.getString("string_email","");

            editTextStartIntroEmail.setText(string_email);

        }

        return rootView;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // White, unlike the other slides, which return 0.
        return getResources().getColor(R.color.colorWhite);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {

    }

    @Override
    public boolean isPolicyRespected() {
        if (!TextUtils.isEmpty(editTextStartIntroEmail.getText()) && Patterns.EMAIL_ADDRESS.matcher(editTextStartIntroEmail.getText()).matches()) {

            //SAVE THE VALUE FOR THE EMAIL
            sharedPreferencesEditor.putString("string_email", editTextStartIntroEmail.getText().toString());
            // commit writes synchronously, so the email is stored before true lets the pager move
            // on. Its boolean result is not checked.
            sharedPreferencesEditor.commit();

            return true;
        } else {
            //THIS FIELD IS FALSE SO IT WILL NOT LET THE USER CONTINUE FORWARD UNTIL THIS IS SET TO TRUE!
            return false;
        }
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Anchored to the edit text rather than the slide's layout, so the snackbar finds its
        // parent from the input box.
        Snackbar snackbar = Snackbar.make(editTextStartIntroEmail, getString(R.string.please_enter_email_to_continue), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();

    }
}
