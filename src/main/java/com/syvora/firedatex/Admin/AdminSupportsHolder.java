/*
 * Binds a SupportClass to a support row. The constructor resolves the photo view and three text
 * views once per holder. setItem runs on each bind and copies support_name, support_info and
 * support_texts into the text views. It then loads support_image with Picasso, but only when that
 * value is present.
 */
package com.syvora.firedatex.Admin;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Settings.SupportClass;

/**
 * One row of the admin support list: sender's photo and name, support type and message.
 */
public class AdminSupportsHolder extends RecyclerView.ViewHolder {

    ImageView imageViewAdminSupportImage;
    TextView textViewAdminSupportName, textViewAdminSupportInfo, textViewAdminSupportTexts;

    public AdminSupportsHolder(View itemView) {
        super(itemView);
        imageViewAdminSupportImage = itemView.findViewById(R.id.imageViewAdminSupportImage);
        textViewAdminSupportName = itemView.findViewById(R.id.textViewAdminSupportName);
        textViewAdminSupportInfo = itemView.findViewById(R.id.textViewAdminSupportInfo);
        textViewAdminSupportTexts = itemView.findViewById(R.id.textViewAdminSupportTexts);
    }

    /**
     * The three texts are set on every bind with no check. A null getter value gives an empty
     * TextView, so a recycled row shows no leftover text.
     */
    public void setItem(SupportClass supportClass) {
        textViewAdminSupportName.setText(supportClass.getSupport_name());
        textViewAdminSupportInfo.setText(supportClass.getSupport_info());
        textViewAdminSupportTexts.setText(supportClass.getSupport_texts());
        // An empty string counts as no photo, just like null, so Picasso is never called with it.
        if (supportClass.getSupport_image() != null && !supportClass.getSupport_image().equals("")) {
            Picasso.get().load(supportClass.getSupport_image()).into(imageViewAdminSupportImage);
        }
    }
}
