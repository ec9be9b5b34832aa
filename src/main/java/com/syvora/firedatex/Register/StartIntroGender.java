/*
 * Asks for gender with two radio buttons and keeps the choice as the string "Male" or "Female" in
 * stringGender. That field starts null, is filled either from the "string_gender" preference or by
 * the group's change listener, and is what the policy check tests. AppIntro can move past the
 * slide only once it is non-null, and at that point the value is committed back to preferences.
 */
package com.syvora.firedatex.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.syvora.firedatex.R;

public class StartIntroGender extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    //DECLARING ALL THE GLOBAL VARIABLES AND OBJECTS
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    
    LinearLayout linearLayoutStartIntroGender;
    
    RadioGroup radioGroupStartIntroGender;

    RadioButton radioButtonStartIntroMale;
    RadioButton radioButtonStartIntroFemale;

    /**
     * Null means nothing has been chosen yet, and the policy check relies on that.
     */
    String stringGender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.start_intro_gender, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroGender = rootView.findViewById(R.id.linearLayoutStartIntroGender);

        radioGroupStartIntroGender = rootView.findViewById(R.id.radioGroupStartIntroGender);

        radioButtonStartIntroMale = rootView.findViewById(R.id.radioButtonStartIntroMale);
        radioButtonStartIntroFemale = rootView.findViewById(R.id.radioButtonStartIntroFemale);

        // The stored value is restored into both the field and the button, so a returning user
        // passes the check without tapping again.
        if(sharedPreferences.contains("string_gender")) {
            //IF A GENDER WAS ALREADY SAVED THEN CHECK THE MATCHING BUTTON
            stringGender = sharedPreferences.getString("string_gender","");

            // A stored value other than exactly "Male" or "Female" checks neither button.
            // stringGender still holds it, though, so the policy passes and saves it back
            // unchanged.
            if (stringGender.equals("Male")) {
                radioButtonStartIntroMale.setChecked(true);
            }else if (stringGender.equals("Female")) {
                radioButtonStartIntroFemale.setChecked(true);
            }

        }

        // The listener is attached after the restore above, so the setChecked calls there do not
        // run it.
        radioGroupStartIntroGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Any state where the male button is not checked maps to "Female". With only two
                // buttons in the group, a change means one of them was just picked.
                if(radioButtonStartIntroMale.isChecked())
                {
                    stringGender = "Male";
                } else {
                    stringGender = "Female";
                }
            }
        });

        return rootView;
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
        // stringGender stays null on a first visit until a button is picked, which keeps the user
        // on this slide.
        if (stringGender != null) {

            //SAVE THE VALUE FOR THE GENDER
            sharedPreferencesEditor.putString("string_gender", stringGender);
            // A synchronous write, so the choice is stored before the pager advances.
            sharedPreferencesEditor.commit();

            return true;
        } else {
            //THIS FIELD IS FALSE SO IT WILL NOT LET THE USER CONTINUE FORWARD UNTIL THIS IS SET TO TRUE!
            return false;
        }
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown when AppIntro blocks the next page because isPolicyRespected returned false.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroGender, getString(R.string.please_select_gender_to_continue), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();

    }
}
