/*
 * Binds a UsersClass to an admin users row. The constructor looks up the photo, name and email
 * views once. setItem copies user_name and user_email into the text views. It passes user_image to
 * Picasso only when that value is non-null and non-empty.
 */
package com.syvora.firedatex.Admin;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Users.UsersClass;

/**
 * One row of the admin users list: photo, name and email.
 */
public class AdminUsersHolder extends RecyclerView.ViewHolder {

    ImageView imageViewAdminUserImage;
    TextView textViewAdminUserName, textViewAdminUserEmail;

    public AdminUsersHolder(View itemView) {
        super(itemView);
        imageViewAdminUserImage = itemView.findViewById(R.id.imageViewAdminUserImage);
        textViewAdminUserName = itemView.findViewById(R.id.textViewAdminUserName);
        textViewAdminUserEmail = itemView.findViewById(R.id.textViewAdminUserEmail);
    }

    public void setItem(UsersClass usersClass) {
        // Name and email are set on every bind, so a null value clears what a recycled row showed
        // before.
        textViewAdminUserName.setText(usersClass.getUser_name());
        textViewAdminUserEmail.setText(usersClass.getUser_email());
        // An empty string is treated as no photo, the same test the other holders in this package
        // use.
        if (usersClass.getUser_image() != null && !usersClass.getUser_image().equals("")) {
            Picasso.get().load(usersClass.getUser_image()).into(imageViewAdminUserImage);
        }
    }
}
