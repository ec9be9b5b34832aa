/*
 * Collects the user's name, pre-filled from the "string_name" preference. It lets AppIntro move on
 * only for text that is non-empty and shorter than 15 characters. When the check passes, the text
 * is committed back to the same key, so a rebuilt slide shows the last accepted name.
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

public class StartIntroName extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    //DECLARING ALL THE GLOBAL VARIABLES FOR ALL THE SHARED PREFERENCES AND THE NAME VAR
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroName;
    LinearLayout linearLayoutStartIntroName;

    /**
     * Holds the inflated root. onCreateView sets it and returns it.
     */
    View view;

    private static final int MAP_BUTTON_REQUEST_CODE = 99;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.start_intro_name, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroName = view.findViewById(R.id.linearLayoutStartIntroName);
        editTextStartIntroName = view.findViewById(R.id.editTextStartIntroName);

        // The key is absent on a first visit, so the box shows its layout hint instead of an empty
        // string.
        if(sharedPreferences.contains("string_name")) {
            //IF A NAME WAS ALREADY SAVED THEN SHOW IT
            String string_name = sharedPreferences.getString("string_name","");

            editTextStartIntroName.setText(string_name);

        }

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
        // The accepted length is 1 to 14 characters. For example, "Alexandria Rose" has 15 and is
        // refused. Only emptiness is checked, so a name of spaces alone passes.
        if (!TextUtils.isEmpty(editTextStartIntroName.getText()) && editTextStartIntroName.getText().length() < 15) {

            //SAVE THE VALUE FOR THE NAME
            sharedPreferencesEditor.putString("string_name", editTextStartIntroName.getText().toString());
            // commit writes at once, before returning true, so the name is stored even if the
            // activity closes right after the pager moves on.
            sharedPreferencesEditor.commit();

            return true;
        } else {
            //THIS FIELD IS FALSE SO IT WILL NOT LET THE USER CONTINUE FORWARD UNTIL THIS IS SET TO TRUE!
            return false;
        }
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown for both failures, an empty name and one that is too long.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroName, getString(R.string.please_enter_name_to_continue), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();

    }

}
