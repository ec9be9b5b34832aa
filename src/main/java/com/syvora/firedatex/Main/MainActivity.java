/*
 * Routes the launch by sign-in state. Without a FirebaseAuth user it starts StartIntro and
 * finishes before any layout is set. Otherwise it inflates main_activity and places a
 * UsersFragment in frameLayoutMain.
 */
package com.syvora.firedatex.Main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Register.StartIntro;
import com.syvora.firedatex.Users.UsersFragment;

/**
 * The launcher: with nobody signed in it opens the registration, otherwise it hosts the users grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(MainActivity.this, StartIntro.class));
            finish();
            // return stops the rest of onCreate, so a finishing activity never sets its layout or
            // adds the fragment.
            return;
        }

        setContentView(R.layout.main_activity);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // UsersFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutMain, new UsersFragment()).commit();
        }
    }
}
