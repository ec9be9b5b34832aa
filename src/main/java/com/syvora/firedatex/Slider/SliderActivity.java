/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, opened at a chosen page.
 * onCreate reads the "image_covers", "image_position" and "image_size" extras and hands the list
 * and count to SliderAdapter. It then attaches the worm dots indicator to the pager. onResume and
 * onPause report the user as "online" and "offline" through StatusClass.
 */
package com.syvora.firedatex.Slider;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.syvora.firedatex.Extra.StatusClass;
import com.syvora.firedatex.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;

public class SliderActivity extends AppCompatActivity {

    ViewPager viewPagerSlider;
    SliderAdapter sliderAdapter;
    WormDotsIndicator viewPagerIndicator;

    Toolbar toolbarSlider;

    int imagePosition;
    int imageSize;
    String profileUser;

    private ArrayList<String> imageCovers;

    StatusClass statusClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_activity);

        viewPagerSlider = findViewById(R.id.viewPagerSlider);
        viewPagerIndicator = findViewById(R.id.viewPagerIndicator);

        toolbarSlider = findViewById(R.id.toolbarProfile);
        setSupportActionBar(toolbarSlider);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarSlider.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageCovers = new ArrayList<>();

        statusClass = new StatusClass(getApplicationContext());

        profileUser = getIntent().getStringExtra("user_uid");
        imagePosition = getIntent().getIntExtra("image_position", 0);
        // A missing extra gives 1 page. The adapter reads entries 0 to imageSize-1, so the list
        // must hold at least imageSize URLs.
        imageSize = getIntent().getIntExtra("image_size", 1);
        imageCovers = getIntent().getStringArrayListExtra("image_covers");

        sliderAdapter = new SliderAdapter(SliderActivity.this, imageCovers, imageSize);
        viewPagerSlider.setAdapter(sliderAdapter);
        // Runs after setAdapter so the pager knows the page count. For example, position 2 of size
        // 5 opens on the third image.
        viewPagerSlider.setCurrentItem(imagePosition);

        // Binds the dots to the pager, so they follow its current page as the user swipes.
        viewPagerIndicator.setViewPager(viewPagerSlider);

        // A single image needs no page dots.
        if (imageSize == 1) {
            viewPagerIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the user as online each time this screen comes to the foreground.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the user as offline whenever the screen is paused, including when it is left or
        // finished.
        statusClass.UserStatus("offline");
    }
}
