/*
 * Lets the signed-in user report a user, a post or a comment. onStart reads the target's details
 * from the launching intent into the report_* fields, choosing the extras by "report_type". The
 * screen shows one checkbox per reason from a string array; checking a box adds its label to a
 * shared list, and unchecking removes it. On a button tap the fields are checked, a Firestore kind
 * is picked for the type, and ReportSend joins the chosen reasons and writes one report document,
 * closing the screen on success. onResume and onPause mark the user online and offline.
 */
package com.syvora.firedatex.Settings;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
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

public class ReportActivity extends AppCompatActivity {
    TextView textViewProfileReportContent;

    Toolbar toolbarReport;
    /**
     * currentUser holds the reporter's uid, set in onCreate, and it is also part of each report's
     * document key.
     */
    String currentUser, profileUser;

    Button buttonProfileReportButton;

    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;

    StatusClass statusClass;

    LinearLayout linearLayoutReportCheckbox;

    String[] string_array_users_reports;

    /**
     * Labels of the checked reasons, in the order they were checked. ReportSend joins them into
     * report_info.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    String stringReport;

    /**
     * onStart fills these fields from intent extras whose names depend on report_type, and the
     * send button reads them.
     */
    String report_texts;
    /**
     * Though report_image starts non-null, onStart overwrites it with the intent extra, which is
     * null when that extra is absent.
     */
    String report_image = "image";
    String report_cols;
    String report_docs;
    String report_user;
    String report_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_activity);
        // Draws the layout under a translucent status bar; the next call switches the status bar
        // to light mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        toolbarReport = findViewById(R.id.toolbarReport);
        setSupportActionBar(toolbarReport);
        getSupportActionBar().setTitle(getString(R.string.report_user));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarReport.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.this.finish();
            }
        });

        // The uid is read with no null check, so this screen expects a signed-in user.
        currentUser = firebaseUser.getUid();

        textViewProfileReportContent = findViewById(R.id.textViewProfileReportContent);

        buttonProfileReportButton = findViewById(R.id.buttonProfileReportButton);

        statusClass = new StatusClass(getApplicationContext());

        string_array_users_reports = getResources().getStringArray(R.array.string_array_users_reports);

        linearLayoutReportCheckbox = findViewById(R.id.linearLayoutReportCheckbox);
        // Must run after the container is found, since CheckboxShow adds each new checkbox to it.
        CheckboxShow();

        buttonProfileReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each target field must be non-null before a send. report_type is not part of
                // this check; it picks the Firestore kind below, e.g. "report_post" writes under
                // reports/posts and shows the post_reported message. A type other than the three
                // listed sends nothing and shows nothing.
                if (report_texts != null && report_image != null && report_user != null && report_cols != null &&
                        report_docs != null) {
                    if (report_type.equals("report_user")) {
                        ReportSend("reports", "users", report_docs,
                                getResources().getString(R.string.user_reported));
                    } else if (report_type.equals("report_post")) {
                        ReportSend("reports", "posts", report_docs,
                                getResources().getString(R.string.post_reported));

                    } else if (report_type.equals("report_comment")) {
                        ReportSend("reports", "comments", report_docs,
                                getResources().getString(R.string.comments_reported_thanks));
                    }
                } else {
                    Toast.makeText(ReportActivity.this,
                            getResources().getString(R.string.something_went_wrong_please_try),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void CheckboxShow() {
        // Creates one checkbox per array entry, in array order; each listener captures its own
        // checkBox.
        for (int chBox = 0; chBox < string_array_users_reports.length; chBox++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(string_array_users_reports[chBox]);
            checkBox.setTextSize(16f);

            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Adding on check and removing on uncheck keeps the list equal to the checked
                    // labels, e.g. checking A, then B, then unchecking A leaves [B]. Two boxes
                    // with the same label would share entries, since remove drops only the first
                    // match.
                    if (b) {
                        stringArrayList.add(checkBox.getText().toString());
                    } else {
                        stringArrayList.remove(checkBox.getText().toString());
                    }
                }
            });

            linearLayoutReportCheckbox.addView(checkBox);
        }
    }

    private void ReportSend(String collection, String kind, String document, String toastReportSent) {
        // The error toast appears only when all four fields are empty strings; if any one of them
        // is non-empty, the report goes ahead.
        if (report_texts.equals("") && report_image.equals("") && report_cols.equals("") && report_docs.equals("")) {
            Toast.makeText(ReportActivity.this,
                    getResources().getString(R.string.something_went_wrong_please_try),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Joins the selected labels with ", ", e.g. [A, B] gives "A, B". With no selection the
            // result is empty, so the prompt below is shown and nothing is written.
            stringReport = TextUtils.join(", ", stringArrayList);

            if (!stringReport.equals("")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("report_texts", report_texts);
                map.put("report_image", report_image);
                map.put("report_cols", report_cols);
                map.put("report_docs", report_docs);
                map.put("report_from", currentUser);
                map.put("report_user", report_user);
                map.put("report_info", stringReport);
                // Time is taken from the device clock at the moment of sending.
                map.put("report_date", Timestamp.now());

                // The path is reports/{kind}/reports/{document}_{reporter}, so each reporter
                // keeps their own report on one target; set() replaces only their earlier one.
                firebaseFirestore.collection(collection).document(kind)
                        .collection(collection).document(document + "_" + currentUser)
                        .set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The confirmation and finish happen only on success; a failed write
                        // shows its error and leaves the screen open.
                        Toast.makeText(ReportActivity.this, toastReportSent, Toast.LENGTH_SHORT).show();
                        ReportActivity.this.finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ReportActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                Toast.makeText(ReportActivity.this,
                        getResources().getString(R.string.please_select_report_types),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the fields are refilled from the intent each time the
        // screen comes back to the foreground, and before any button tap can happen.
        report_type = getIntent().getStringExtra("report_type");

        if (report_type.equals("report_user")) {
            report_texts = getIntent().getStringExtra("user_texts");
            report_image = getIntent().getStringExtra("user_image");
            report_user = getIntent().getStringExtra("user_uid");
            // For a user report, the uid serves as the document key, with the reporter's uid.
            report_cols = getIntent().getStringExtra("user_uid");
            report_docs = getIntent().getStringExtra("user_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_user));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_this_person_bothering_you));
        } else if (report_type.equals("report_post")) {
            report_texts = getIntent().getStringExtra("post_texts");
            report_image = getIntent().getStringExtra("post_image");
            report_user = getIntent().getStringExtra("post_user");
            // For a post report, the post uid serves as the document key, with the reporter's uid.
            report_cols = getIntent().getStringExtra("post_uid");
            report_docs = getIntent().getStringExtra("post_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_post));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_the_post_offensive));
        } else if (report_type.equals("report_comment")) {
            report_texts = getIntent().getStringExtra("comment_texts");
            report_image = getIntent().getStringExtra("comment_image");
            report_user = getIntent().getStringExtra("comment_user");
            // For a comment report, "comment_post" goes to report_cols, while the document key is
            // the comment's own uid, with the reporter's uid.
            report_cols = getIntent().getStringExtra("comment_post");
            report_docs = getIntent().getStringExtra("comment_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_comment));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_the_comment_offensive));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the status follows whether the screen is in the foreground.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }
}
