/*
 * Collects a password of at least 8 characters. Unlike the other slides, it never reads or writes
 * SharedPreferences. When the check passes, it puts the text on the hosting activity's intent as
 * the "string_password" extra. Nothing restores the box, so a rebuilt slide starts empty.
 */
package com.syvora.firedatex.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.syvora.firedatex.R;

public class StartIntroPassword extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroPassword;
    LinearLayout linearLayoutStartIntroPassword;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.start_intro_password, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroPassword = view.findViewById(R.id.linearLayoutStartIntroPassword);
        // The edit text is read only in isPolicyRespected, each time the user tries to go on.
        editTextStartIntroPassword = view.findViewById(R.id.editTextStartIntroPassword);

        return view;
    }


    @Override
    public int getDefaultBackgroundColor() {
        return 0;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {

    }

    @Override
    public boolean isPolicyRespected() {
        // Any text of 8 characters or more passes. For example, "abcdefg" has 7 and is refused.
        // Each pass overwrites the extra with the current text, so the intent holds the last
        // accepted password.
        if (!TextUtils.isEmpty(editTextStartIntroPassword.getText()) && editTextStartIntroPassword.getText().length() >= 8) {

            //KEEP THE PASSWORD IN THE INTRO'S INTENT, IN MEMORY ONLY, FOR THE REGISTER SLIDE
            getActivity().getIntent().putExtra("string_password", editTextStartIntroPassword.getText().toString());

            return true;
        } else {
            //THIS FIELD IS FALSE SO IT WILL NOT LET THE USER CONTINUE FORWARD UNTIL THIS IS SET TO TRUE!
            return false;
        }
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Anchored to the slide's layout and shown when AppIntro blocks the next page.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroPassword, getString(R.string.please_enter_password_to_continue), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();

    }

}
