/*
 * Sends a Firebase password-reset email to the address typed into the form. The button handler
 * checks only that the field is not empty, then calls sendPasswordResetEmail. On completion it
 * shows a success toast and clears the field, or toasts the exception message from the failed
 * task. The window uses a translucent status bar with dark status icons.
 */
package com.syvora.firedatex.Start;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.jaeger.library.StatusBarUtil;
import com.syvora.firedatex.R;

public class ResetActivity extends AppCompatActivity {

    private EditText editTextResetEmail;
    private Button buttonResetReset;

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_activity);

        // Lets the layout draw beneath a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Switches to dark status bar icons so they stay readable over a light background.
        StatusBarUtil.setLightMode(ResetActivity.this);

        firebaseAuth = FirebaseAuth.getInstance();

        editTextResetEmail = findViewById(R.id.editTextResetEmail);
        buttonResetReset = findViewById(R.id.buttonResetReset);

        buttonResetReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so whitespace-only input passes the empty check and is
                // sent as is.
                String email = editTextResetEmail.getText().toString();

                if (!TextUtils.isEmpty(email)) {
                    // The call is asynchronous; the result arrives later in onComplete, on the
                    // main thread.
                    firebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(ResetActivity.this, getResources().getString(R.string.email_sent_successfully), Toast.LENGTH_SHORT).show();
                                // Clearing the field means a second tap shows the "please enter"
                                // prompt instead of sending the same email again.
                                editTextResetEmail.setText("");
                            } else {
                                // The message shown is the one carried by Firebase's exception,
                                // for example for a badly formatted address.
                                Toast.makeText(ResetActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // An empty field never reaches Firebase; the user is asked for the registered
                    // email instead.
                    Toast.makeText(ResetActivity.this, getResources().getString(R.string.please_enter_registered_mail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
