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
import android.widget.TextView;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.syvora.firedatex.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * BIRTHDAY SLIDE. THE DAY, MONTH AND YEAR PICKERS RECOMPUTE THE AGE ON EVERY CHANGE. THE USER CAN
 * ONLY GO ON AT 18 OR OVER, AND AGE AND DATE ARE SAVED AT THAT POINT.
 */
public class StartIntroBirthday extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    //DECLARING ALL THE GLOBAL VARIABLES
    LinearLayout linearLayoutStartIntroBirthday;
    TextView textViewStartIntroAge;
    NumberPicker numberPickerDay;
    NumberPicker numberPickerMonth;
    NumberPicker numberPickerYear;

    //THESE ARE THE INT VARIABLES FOR THE DAY, MONTH AND YEAR THE USER PICKED
    int intMonth;
    int intYear;
    int intDay;

    //THESE ARE THE STRINGS FOR HOLDING THE AGE AND BIRTHDAY OF THE USER
    String stringAge;
    String stringBirthday;

    //SETTING UP SHARED PREFERENCES
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    //CREATING OUR INTEGER VARIABLE FOR THE AGE THAT WE ARE GOING TO CALCULATE
    Integer intAge = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.start_intro_birthday, container, false);

        //DEFINING THE GLOBAL SHARED PREFERENCE FILE
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        //DEFINING THE GLOBAL VARIABLES WITH THE XML COUNTERPARTS THAT ARE EXPOSED
        linearLayoutStartIntroBirthday = rootView.findViewById(R.id.linearLayoutStartIntroBirthday);

        //FINDING THE VIEW OF THE AGE THAT WE ARE GOING TO SHOW
        textViewStartIntroAge = rootView.findViewById(R.id.textViewStartIntroAge);

        //THESE ARE THE NUMBER PICKERS FOR THE DAY, MONTH AND YEAR
        numberPickerDay = rootView.findViewById(R.id.number_picker);
        numberPickerMonth = rootView.findViewById(R.id.number_picker_2);
        numberPickerYear = rootView.findViewById(R.id.number_picker_3);

        //DEFINING WHAT DATA WILL GO INTO THE NUMBER PICKER OF SELECTING WHICH MONTH THE USER WAS BORN IN
        String[] months = new String[] {getResources().getString(R.string.string_january), getResources().getString(R.string.string_february), getResources().getString(R.string.string_march), getResources().getString(R.string.string_april), getResources().getString(R.string.string_may), getResources().getString(R.string.string_june), getResources().getString(R.string.string_july), getResources().getString(R.string.string_august), getResources().getString(R.string.string_spetember), getResources().getString(R.string.string_october), getResources().getString(R.string.string_november), getResources().getString(R.string.string_december)};
        // WITH DISPLAYED VALUES THE PICKER RANGE MUST HOLD EXACTLY TWELVE VALUES, SO VALUE 1 IS
        // JANUARY AND 12 IS DECEMBER. AgeUser RELIES ON THIS 1-BASED MONTH.
        numberPickerMonth.setMaxValue(months.length);
        numberPickerMonth.setDisplayedValues(months);
        numberPickerMonth.setValue(1);

        //THESE ARE THE INITIAL VALUES OF THE PICKERS
        intDay = numberPickerDay.getValue();
        intMonth = numberPickerMonth.getValue();
        intYear = numberPickerYear.getValue();

        //SHOWING AN AGE OF 0 BY DEFAULT
        textViewStartIntroAge.setText(getString(R.string.age_0));

        // A SAVED AGE IS RESTORED SO A RETURNING USER CAN PASS THIS SLIDE WITHOUT TOUCHING THE
        // PICKERS. THE PICKERS THEMSELVES ARE NOT MOVED TO THE SAVED DATE.
        if(sharedPreferences.contains("string_birthage")) {
            //IF AN AGE WAS ALREADY SAVED THEN SHOW IT
            String string_birthage = sharedPreferences.getString("string_birthage", "0");
            textViewStartIntroAge.setText(getString(R.string.string_age) + string_birthage);

            //AND THIS IS WHERE WE SAVE THE VALUE FOR THE INTEGER VALUE
            intAge = Integer.valueOf(string_birthage);
            stringAge = string_birthage;
        }

        if(sharedPreferences.contains("string_birthday")) {
            //IF A BIRTHDAY WAS ALREADY SAVED THEN LOAD IT
            //AND THIS IS WHERE WE SAVE THE VALUE FOR THE BIRTHDATE
            stringBirthday = sharedPreferences.getString("string_birthday","1-1-1990");
        }


        //NOW DEFINING THE LISTENERS FOR ALL OF THE NUMBER SELECTORS AND UPDATE THE VALUES ACCORDINGLY
        numberPickerDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                //HERE WE ARE OBTAINING THE VALUE FOR THE DAY
                intDay = newVal;

                // ALL THREE FIELDS ARE PASSED, SO THE AGE ALWAYS COMES FROM THE LATEST VALUE OF
                // EACH PICKER.
                AgeUser(intDay,intMonth,intYear);
            }
        });

        numberPickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                //HERE WE ARE OBTAINING THE VALUE FOR THE MONTH
                intMonth = newVal;

                AgeUser(intDay,intMonth,intYear);
            }
        });

        numberPickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                //HERE WE ARE OBTAINING THE VALUE FOR THE YEAR
                intYear = newVal;

                AgeUser(intDay,intMonth,intYear);
            }
        });


        return rootView;
    }

    private void AgeUser(int intDay,int intMonth,int intYear) {

        //THIS IS THE CALENDAR FOR THE DATE OF BIRTH
        Calendar dateOfBirth = Calendar.getInstance();

        //THIS ONE IS JUST FOR HOLDING TODAYS DATE
        Calendar today = Calendar.getInstance();

        //SETTING THE VALUES FOR THE DATE OF BIRTH

        dateOfBirth.set(intYear,intMonth - 1 ,intDay);

        // TAKE THE DIFFERENCE IN YEARS, THEN SUBTRACT ONE IF THIS YEAR'S BIRTHDAY HAS NOT COME
        // YET. FOR EXAMPLE, TODAY IN MAY AND BORN IN JUNE 18 YEARS EARLIER GIVES 18 - 1 = 17.
        int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
        // && BINDS TIGHTER THAN ||, SO THIS READS "EARLIER MONTH, OR SAME MONTH AND EARLIER DAY".
        // ON THE BIRTHDAY ITSELF NOTHING IS SUBTRACTED.
        if (today.get(Calendar.MONTH) < dateOfBirth.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dateOfBirth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH)){
            age--;
        }

        intAge = age;
        stringAge = intAge.toString();

        String text = getString(R.string.string_age) + intAge.toString();
        textViewStartIntroAge.setText(text);

        // THE DATE IS SAVED ZERO PADDED. FOR EXAMPLE, DAY 5 AND MONTH 3 GIVE "05-03-" FOLLOWED BY
        // THE FOUR-DIGIT YEAR.
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
        stringBirthday = dt.format(dateOfBirth.getTime());
    }
    
    @Override
    public boolean isPolicyRespected() {
        // UNDER 18 NOTHING IS WRITTEN. commit WRITES SYNCHRONOUSLY, SO BOTH VALUES ARE STORED
        // BEFORE TRUE LETS THE USER MOVE ON.
        if (intAge >= 18) {
    
            //UPDATE THE VALUES FOR THE AGE AND THE BIRTHDATE DAY
            sharedPreferencesEditor.putString("string_birthage", stringAge);
            sharedPreferencesEditor.putString("string_birthday", stringBirthday);
            sharedPreferencesEditor.commit();
            
            //AND THEN RETURN THAT THIS SLIDE OF THE INTRO IS DONE
            return true;
        } else {
            //THIS FIELD IS FALSE SO IT WILL NOT LET THE USER CONTINUE FORWARD UNTIL THIS IS SET TO TRUE!
            return false;
        }
    }
    
    @Override
    public void onUserIllegallyRequestedNextPage() {
        // THE SNACKBAR IS ANCHORED ON THIS SLIDE'S LAYOUT, AND ITS TEXT IS RECOLOURED THROUGH THE
        // MATERIAL LIBRARY'S TEXT VIEW ID.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroBirthday, getString(R.string.please_note_minimum), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();

    }

    @Override
    public void setBackgroundColor(int backgroundColor) {

    }

    @Override
    public int getDefaultBackgroundColor() {
        return 0;
    }
}
