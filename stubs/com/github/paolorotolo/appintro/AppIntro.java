// Small replacement for AppIntro's AppIntro: pages the added slides in a ViewPager above a bar with
// Back, Skip, dots, Next and Done buttons. Slides that are an unrespected ISlidePolicy cannot be left forward.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public abstract class AppIntro extends AppCompatActivity {

    private static final int PAGER_ID = 0x0a1b0001;

    private final ArrayList<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button back, skip, next, done;
    private View separator;
    private LinearLayout dots;
    private int current;
    private boolean skipShown = true, backWithDone, doneShown = true, vibrate, goBackLock;
    private int vibrateIntensity = 20;
    private int selectedColor = Color.DKGRAY, unselectedColor = Color.LTGRAY;

    /**
     * This stub builds the bar and pager in code with text buttons, while AppIntro inflates its
     * own layout resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == current) {
                    return;
                }
                if (position > current && !mayLeave()) {
                    pager.setCurrentItem(current);
                    return;
                }
                Fragment oldFragment = slides.get(current);
                current = position;
                updateBar();
                onSlideChanged(oldFragment, slides.get(current));
            }
        });

        back = button("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(current - 1);
            }
        });
        skip = button("Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(slides.get(current));
            }
        });
        next = button("Next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mayLeave()) {
                    pager.setCurrentItem(current + 1);
                }
            }
        });
        done = button("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed(slides.get(current));
            }
        });
        dots = new LinearLayout(this);
        dots.setGravity(Gravity.CENTER);
        separator = new View(this);
        separator.setBackgroundColor(Color.LTGRAY);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(back);
        bar.addView(skip);
        bar.addView(dots, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        bar.addView(done);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(bar);
        setContentView(root);
        updateBar();
    }

    private Button button(String text, final View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(vibrateIntensity);
                }
                action.onClick(v);
            }
        });
        return button;
    }

    private boolean mayLeave() {
        Fragment fragment = slides.get(current);
        if (fragment instanceof ISlidePolicy && !((ISlidePolicy) fragment).isPolicyRespected()) {
            ((ISlidePolicy) fragment).onUserIllegallyRequestedNextPage();
            return false;
        }
        return true;
    }

    private void updateBar() {
        boolean last = current == slides.size() - 1;
        back.setVisibility(backWithDone && current > 0 ? View.VISIBLE : View.GONE);
        skip.setVisibility(skipShown && !last ? View.VISIBLE : View.GONE);
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last && doneShown ? View.VISIBLE : View.GONE);
        dots.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < slides.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? selectedColor : unselectedColor);
            View view = new View(this);
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(view, params);
        }
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateBar();
    }

    public void showSkipButton(boolean show) {
        skipShown = show;
        updateBar();
    }

    public void setBackButtonVisibilityWithDone(boolean show) {
        backWithDone = show;
        updateBar();
    }

    public void setColorSkipButton(int color) {
        skip.setTextColor(color);
    }

    public void showDoneButton(boolean show) {
        doneShown = show;
        updateBar();
    }

    public void setColorDoneText(int color) {
        done.setTextColor(color);
    }

    public void showSeparator(boolean show) {
        separator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        selectedColor = selectedIndicatorColor;
        unselectedColor = unselectedIndicatorColor;
        updateBar();
    }

    /**
     * Next is a text button here, so this only changes its text colour; in AppIntro, next is an
     * arrow image that this call tints.
     */
    public void setNextArrowColor(int color) {
        next.setTextColor(color);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVibrateIntensity(int intensity) {
        vibrateIntensity = intensity;
    }

    public void setGoBackLock(boolean lockEnabled) {
        goBackLock = lockEnabled;
    }

    @Override
    public void onBackPressed() {
        if (!goBackLock) {
            super.onBackPressed();
        }
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
