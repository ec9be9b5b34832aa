/*
 * Collects a support request from the signed-in user and writes it to Firestore. onCreate reads
 * the user id, the name and image extras and a string array, then CheckboxShow builds one checkbox
 * per array entry. Checking or unchecking a box adds or removes its text in stringArrayList, which
 * SupportSend joins into one string when the button is pressed. SupportSend validates the inputs,
 * stores a map under the "supports" collection and closes the screen once the write succeeds.
 */
package com.syvora.firedatex.Settings;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaeger.library.StatusBarUtil;
import com.syvora.firedatex.Extra.StatusClass;
import com.syvora.firedatex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SupportActivity extends AppCompatActivity {

    Toolbar toolbarSupport;
    Button buttonSupportButton;
    EditText editTextSupportOther;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;

    StatusClass statusClass;

    String currentUser;
    String stringSupport;
    LinearLayout linearLayoutSupportCheckbox;
    CheckBox checkBoxSupportFriends;
    CheckBox checkBoxSupportFreezes;
    CheckBox checkBoxSupportNotify;
    CheckBox checkBoxSupportDifficult;
    CheckBox checkBoxSupportEnjoy;
    String[] string_array_users_support;
    String user_image;
    String user_name;

    /**
     * Holds the texts of the currently checked boxes, in the order they were checked;
     * CheckboxShow's listeners add and remove entries, and SupportSend reads it.
     */
    ArrayList<String> stringArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity);

        // Makes the status bar translucent before StatusBarUtil switches it to light mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(SupportActivity.this);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        // With no signed-in user, currentUser stays null, and SupportSend then shows the generic
        // error toast instead of writing.
        if(firebaseUser != null){
            currentUser = firebaseUser.getUid();
        }

        toolbarSupport = findViewById(R.id.toolbarSupport);
        setSupportActionBar(toolbarSupport);
        getSupportActionBar().setTitle(getString(R.string.need_support));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarSupport.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editTextSupportOther = findViewById(R.id.editTextSupportOther);
        buttonSupportButton = findViewById(R.id.buttonSupportButton);

        statusClass = new StatusClass(getApplicationContext());
        string_array_users_support = getResources().getStringArray(R.array.string_array_users_support);
        linearLayoutSupportCheckbox = findViewById(R.id.linearLayoutSupportCheckbox);

        // Either extra may be absent and so null; SupportSend refuses to send in that case.
        user_image = getIntent().getStringExtra("user_image");
        user_name = getIntent().getStringExtra("user_name");


        // Must run after string_array_users_support and linearLayoutSupportCheckbox are assigned
        // above, since it reads both.
        CheckboxShow();

        buttonSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportSend();
            }
        });
    }

    private void SupportSend() {
        final String supportOther = editTextSupportOther.getText().toString();
        // For example, checking "A" and then "B" gives "A, B"; with nothing checked the result is
        // the empty string.
        stringSupport = TextUtils.join(", ", stringArrayList);

        // The null checks run before the content checks, so missing user data shows the generic
        // error even if the form is empty. Next, an empty type selection is reported before empty
        // feedback text.
        if(user_name != null && user_image != null && currentUser != null && stringSupport != null){
            if(!stringSupport.equals("")){
                if(!supportOther.equals("")){
                    Map<String, Object> support = new HashMap<>();
                    support.put("support_user", currentUser);
                    support.put("support_name", user_name);
                    support.put("support_image", user_image);
                    support.put("support_date", Timestamp.now());

                    support.put("support_info", stringSupport);
                    support.put("support_texts", supportOther);

                    // The document id is the user's uid, so a new request replaces that user's
                    // earlier one. Only a success listener is attached: on failure no toast is
                    // shown and the screen stays open.
                    firebaseFirestore.collection("supports").document(currentUser).set(support).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(SupportActivity.this, getResources().getString(R.string.your_feedback_is_sent), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }else{
                    Toast.makeText(this, getResources().getString(R.string.please_enter_feedback), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, getResources().getString(R.string.please_select_support_type), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void CheckboxShow() {
        for(int i = 0; i < string_array_users_support.length; i++){
            // Declared final so the listener can read this box's text when it is toggled.
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(string_array_users_support[i]);
            checkBox.setTextSize(16);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        stringArrayList.add(checkBox.getText().toString());
                    }else {
                        // Removes the first list entry equal to this box's text; the text was
                        // added when the box was checked.
                        stringArrayList.remove(checkBox.getText().toString());
                    }
                }
            });
            linearLayoutSupportCheckbox.addView(checkBox);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes "online" to StatusClass each time the screen comes to the front, paired with
        // "offline" in onPause.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }
}
