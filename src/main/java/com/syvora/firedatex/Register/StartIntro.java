/*
 * Runs the registration walkthrough as an AppIntro pager of seven fragment slides, shown in the
 * order they are added: email, password, name, gender, birthday, photo and register. The email,
 * name, gender and birthday slides write their answers to the app's default SharedPreferences when
 * their policy check passes, and they read them back when their views are rebuilt. The password
 * slide puts its value on this activity's intent instead. The activity itself sets colours and
 * button visibility, and it hands every callback to the AppIntro base class.
 */
package com.syvora.firedatex.Register;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.jaeger.library.StatusBarUtil;
import com.syvora.firedatex.R;

public class StartIntro extends AppIntro implements ISlideBackgroundColorHolder {

    /* HERE WE ARE GOING TO SAVE THE DATA FOR THE USER IN THE REGISTER*/

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21. API 23 and up use the theme-aware
        // getColor, 21 and 22 use the older one-argument form, and below 21 the status bar is left
        // as it is.
        if (Build.VERSION.SDK_INT >= 23)  {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink,getTheme()));
        }  else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPink));
        }

        StatusBarUtil.setDarkMode(StartIntro.this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartIntro.this);
        sharedPreferencesEditor = sharedPreferences.edit();

        //CREATING THE FRAGMENTS FOR THE INTRO COMING INTO THE APP

        addSlide(new StartIntroEmail());
        // The order of these calls is the order the user steps through, so moving one changes
        // which answers exist by the time a later slide runs.
        addSlide(new StartIntroPassword());
        addSlide(new StartIntroName());
        addSlide(new StartIntroGender());
        addSlide(new StartIntroBirthday());
        addSlide(new StartIntroPhoto());
        addSlide(new StartIntroRegister());

        // With skip and done hidden, the user moves on only with the next arrow, which is where
        // AppIntro asks each slide's isPolicyRespected.
        showSkipButton(false);
        setBackButtonVisibilityWithDone(true);
        setColorSkipButton(getResources().getColor(R.color.colorBlack));

        showDoneButton(false);
        setColorDoneText(getResources().getColor(R.color.colorBlack));

        showSeparator(false);
        setIndicatorColor(getResources().getColor(R.color.colorGreyDark),getResources().getColor(R.color.colorGreyText));


        setNextArrowColor(getResources().getColor(R.color.colorBlack));

        // With vibration off, the intensity below has no effect until vibration is turned back on.
        setVibrate(false);
        setVibrateIntensity(30);
    }

    @Override
    public int getDefaultBackgroundColor() {
        return Color.BLACK;
    }

    /* OVERRIDING METHODS THAT WE HAVE TO FOR APPINTRO LIB */
    @Override
    public void setGoBackLock(boolean lock) {
        super.setGoBackLock(lock);
    }

    /**
     * Colour change requests are ignored, so the activity keeps its theme and layout colours.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

}
