/*
 * Supplies ViewPager pages, each a zoomable TouchImageView that Picasso fills from one URL in the
 * list. The page count comes from imageSize, not from the list length. instantiateItem inflates
 * and attaches a page and returns that view as its key. isViewFromObject matches views against
 * that key, and destroyItem detaches it.
 */
package com.syvora.firedatex.Slider;

import android.content.Context;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvora.firedatex.R;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private ArrayList<String> images;
    private LayoutInflater layoutInflater;
    private Context context;
    private int imageSize;

    public SliderAdapter(Context context, ArrayList<String> images, int imageSize) {
        this.context = context;
        this.images = images;
        this.imageSize = imageSize;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Trusts the caller's count. A list shorter than imageSize makes images.get throw for the
        // missing positions.
        return imageSize;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the page view itself, so identity comparison is enough.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // attachToRoot is false so inflate returns the page view rather than the container. The
        // view is added explicitly below.
        View view = layoutInflater.inflate(R.layout.slider_item, container, false);

        TouchImageView imageView = view.findViewById(R.id.imageViewSlider);

        // Loads asynchronously, so the page may appear before its image does.
        Picasso
                .get()
                .load(images.get(position))
                .into(imageView);

        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key returned by instantiateItem is the view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is kept for restoring.
        return null;
    }
}
