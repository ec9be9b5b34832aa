/*
 * Binds a UsersClass to a grid cell. The constructor looks up the photo and three text views once.
 * setItem, which UsersAdapter calls on each bind, copies name, birth age and city into the text
 * views and loads the photo with Picasso.
 */
package com.syvora.firedatex.Users;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;

/**
 * One cell of the users grid: photo, name, age and city.
 */
public class UsersHolder extends RecyclerView.ViewHolder {

    ImageView imageViewUsersImage;
    TextView textViewUsersName, textViewUsersAge, textViewUsersCity;

    public UsersHolder(View itemView) {
        super(itemView);
        imageViewUsersImage = itemView.findViewById(R.id.imageViewUsersImage);
        textViewUsersName = itemView.findViewById(R.id.textViewUsersName);
        textViewUsersAge = itemView.findViewById(R.id.textViewUsersAge);
        textViewUsersCity = itemView.findViewById(R.id.textViewUsersCity);
    }

    public void setItem(UsersClass usersClass) {
        textViewUsersName.setText(usersClass.getUser_name());
        // The age shown is the stored user_birthage string; nothing is computed from the birthday
        // here.
        textViewUsersAge.setText(usersClass.getUser_birthage());
        textViewUsersCity.setText(usersClass.getUser_city());
        // Null or empty photo values skip Picasso, so only a non-empty string is loaded.
        if (usersClass.getUser_image() != null && !usersClass.getUser_image().equals("")) {
            Picasso.get().load(usersClass.getUser_image()).into(imageViewUsersImage);
        }
    }
}
