/*
 * Runs a three-step AppIntro onboarding flow with the gender, birthday and update slides in that
 * order. onCreate adds the slides and then styles the library's controls. Skip, done and the
 * separator are hidden, and a back button is shown. The indicator dots are grey and the next arrow
 * is black. The navigation callbacks only delegate to AppIntro. The background-colour holder
 * reports black and ignores colour changes.
 */
package com.syvora.firedatex.Start;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Register.StartIntroBirthday;
import com.syvora.firedatex.Register.StartIntroGender;
import com.syvora.firedatex.Register.StartIntroUpdate;

public class RemindActivity extends AppIntro implements ISlideBackgroundColorHolder {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RemindActivity.this);
        sharedPreferencesEditor = sharedPreferences.edit();

        // The order of the addSlide calls fixes the page order: gender first, update last.
        addSlide(new StartIntroGender());
        addSlide(new StartIntroBirthday());
        addSlide(new StartIntroUpdate());

        // Hide Skip/Done button.
        showSkipButton(false);
        // Shows a back button in the position the done control would occupy.
        setBackButtonVisibilityWithDone(true);
        setColorSkipButton(getResources().getColor(R.color.colorBlack));

        // Hides done, leaving the next arrow as the library's only forward control.
        showDoneButton(false);
        setColorDoneText(getResources().getColor(R.color.colorBlack));
        showSeparator(false);
        // The first colour is for the selected dot and the second for the other dots.
        setIndicatorColor(getResources().getColor(R.color.colorGreyDark), getResources().getColor(R.color.colorGreyText));
        setNextArrowColor(getResources().getColor(R.color.colorBlack));
        setVibrate(false);
        // The intensity only matters if vibration is switched on, which the previous line turns
        // off.
        setVibrateIntensity(30);
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Black is reported as the default background colour for the slides.
        return Color.BLACK;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    @Override
    public void setGoBackLock(boolean lockGoBack) {
        // Delegates unchanged, so AppIntro's own back-lock handling applies.
        super.setGoBackLock(lockGoBack);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Delegates unchanged. The skip button is hidden, so this is not reached from that button.
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Delegates unchanged to AppIntro's default done handling.
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, Fragment newFragment) {
        // Delegates unchanged, so slide changes get only the library's behaviour.
        super.onSlideChanged(oldFragment, newFragment);
    }
}
