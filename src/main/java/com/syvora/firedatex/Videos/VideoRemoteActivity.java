/*
 * Builds the incoming call screen from remote_call_activity. onCreate sets the title from
 * callTitle and loads the two photo URLs passed as the intent extras user_profile_image and
 * user_current_image with Picasso. It wires the decline button to finish. A subclass changes the
 * title by assigning callTitle in its constructor, which runs before onCreate reads it.
 */
package com.syvora.firedatex.Videos;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvora.firedatex.R;

/**
 * Incoming video call screen: shows the caller's and the user's photos. No call engine runs here;
 * the button only closes the screen.
 */
public class VideoRemoteActivity extends AppCompatActivity {

    // VoiceRemoteActivity sets its own title.
    protected int callTitle = R.string.incoming_video_call;

    TextView textViewRemoteCallTitle;
    ImageView imageViewRemoteCallProfile, imageViewRemoteCallCurrent;
    Button buttonRemoteCallDecline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_call_activity);

        textViewRemoteCallTitle = findViewById(R.id.textViewRemoteCallTitle);
        imageViewRemoteCallProfile = findViewById(R.id.imageViewRemoteCallProfile);
        imageViewRemoteCallCurrent = findViewById(R.id.imageViewRemoteCallCurrent);
        buttonRemoteCallDecline = findViewById(R.id.buttonRemoteCallDecline);

        // callTitle is a string resource id, so setText resolves it to text. It must hold its
        // final value before onCreate, as it does when a constructor sets it.
        textViewRemoteCallTitle.setText(callTitle);

        String user_profile_image = getIntent().getStringExtra("user_profile_image");
        String user_current_image = getIntent().getStringExtra("user_current_image");
        // A missing extra (null) or an empty string leaves that image view as the layout defines
        // it. Each of the two images is checked on its own.
        if (user_profile_image != null && !user_profile_image.equals("")) {
            Picasso.get().load(user_profile_image).into(imageViewRemoteCallProfile);
        }
        if (user_current_image != null && !user_current_image.equals("")) {
            Picasso.get().load(user_current_image).into(imageViewRemoteCallCurrent);
        }

        buttonRemoteCallDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline only closes this activity; nothing else is notified or written here.
                finish();
            }
        });
    }
}
