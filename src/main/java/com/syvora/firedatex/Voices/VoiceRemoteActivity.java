package com.syvora.firedatex.Voices;

import com.syvora.firedatex.R;
import com.syvora.firedatex.Videos.VideoRemoteActivity;

/**
 * Incoming voice call screen: the video call screen with the voice call title.
 */
public class VoiceRemoteActivity extends VideoRemoteActivity {

    /**
     * Runs before onCreate, which reads callTitle.
     */
    public VoiceRemoteActivity() {
        callTitle = R.string.incoming_voice_call;
    }
}
