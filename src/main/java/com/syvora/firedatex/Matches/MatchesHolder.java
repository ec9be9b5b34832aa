/*
 * Binds a MatchesClass to a matches row. The constructor finds the photo and name views once.
 * setItem sets the name from getMatch_nm and loads getMatch_im through Picasso.
 */
package com.syvora.firedatex.Matches;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;

/**
 * One row of the matches list: the matched user's photo and name.
 */
public class MatchesHolder extends RecyclerView.ViewHolder {

    ImageView imageViewMatchesImage;
    TextView textViewMatchesName;

    public MatchesHolder(View itemView) {
        super(itemView);
        imageViewMatchesImage = itemView.findViewById(R.id.imageViewMatchesImage);
        textViewMatchesName = itemView.findViewById(R.id.textViewMatchesName);
    }

    public void setItem(MatchesClass matchesClass) {
        textViewMatchesName.setText(matchesClass.getMatch_nm());
        // Picasso is skipped when getMatch_im is null or empty. The name above is still set on
        // every bind.
        if (matchesClass.getMatch_im() != null && !matchesClass.getMatch_im().equals("")) {
            Picasso.get().load(matchesClass.getMatch_im()).into(imageViewMatchesImage);
        }
    }
}
