/*
 * Binds a PostsClass to a recycled row. The constructor looks up the two views once per holder.
 * setItem runs on each bind, sets the post text and loads the image through Picasso's shared
 * instance.
 */
package com.syvora.firedatex.Admin;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.Posts.PostsClass;
import com.syvora.firedatex.R;

/**
 * One row of the admin posts list: the post's text and image.
 */
public class AdminPostsHolder extends RecyclerView.ViewHolder {

    ImageView imageViewAdminPostImage;
    TextView textViewAdminPostTexts;

    public AdminPostsHolder(View itemView) {
        super(itemView);
        imageViewAdminPostImage = itemView.findViewById(R.id.imageViewAdminPostImage);
        textViewAdminPostTexts = itemView.findViewById(R.id.textViewAdminPostTexts);
    }

    public void setItem(PostsClass postsClass) {
        textViewAdminPostTexts.setText(postsClass.getPost_texts());
        // Null and empty image values are skipped, so Picasso is only handed a non-empty string;
        // in that case the image view keeps what it already showed.
        if (postsClass.getPost_image() != null && !postsClass.getPost_image().equals("")) {
            Picasso.get().load(postsClass.getPost_image()).into(imageViewAdminPostImage);
        }
    }
}
