// Stand-in for Google Mobile Ads' AdView: empty until loadAd, which shows a grey 50dp band reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A second call adds nothing and no ad is fetched here, whereas Mobile Ads requests an ad over
     * the network on each loadAd.
     */
    public void loadAd(AdRequest adRequest) {
        if (getChildCount() > 0) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText("Ad");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.LTGRAY);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
    }
}
