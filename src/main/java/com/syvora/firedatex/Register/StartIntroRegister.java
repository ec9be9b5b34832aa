/*
 * Final registration slide. Pressing its button gathers the values earlier slides saved in default
 * SharedPreferences, plus the password from the host activity's intent, and creates a Firebase
 * Authentication account. It then writes a users/{uid} Firestore document with those values and
 * fixed defaults for the other profile settings. After that write succeeds, the picked photo is
 * uploaded to Cloud Storage in three sizes, one after another. Each upload's download URL replaces
 * its field in the document before the next upload starts. A failed step shows the error, closes
 * the progress dialog and stops the chain; after the last update it opens LocationActivity and
 * clears the preferences.
 */
package com.syvora.firedatex.Register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Start.LocationActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StartIntroRegister extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;
    /**
     * Root of Cloud Storage; each user's files sit under a folder named by the user's uid.
     */
    private StorageReference storageReference;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    public static final int GALLERY_IMAGE_IMAGE = 2;
    ProgressDialog progressDialog;
    private FirebaseUser firebaseUser;
    /**
     * Uid of the account created in ProfileCreate; it names both the Firestore document and the
     * Storage folder.
     */
    String currentUser;

    LinearLayout linearLayoutStartIntroRegister;
    Button buttonStartIntroRegister;

    StartIntroEmail startIntroEmail;
    StartIntroPassword startIntroPassword;
    StartIntroName startIntroName;
    StartIntroGender startIntroGender;
    StartIntroBirthday startIntroBirthday;
    StartIntroPhoto startIntroPhoto;

    /**
     * These fields are filled from preferences each time the button is pressed, so a retry picks
     * up values changed in earlier slides.
     */
    String string_email, string_password, string_name, string_gender, string_birthage, string_birthday, string_looking;
    /**
     * The literal "thumb", "image" and "cover" values are what the document holds until the
     * uploads replace them with download URLs.
     */
    String string_photo, string_thumb = "thumb", string_image = "image", string_cover = "cover", string_city = "New York";
    String string_state = "New York", string_country = "United States", string_location = "1st Avenue, New York, NY 10162, USA";
    String string_latitude = "40.7703387", string_longitude = "-73.9541488", string_about = "Hi! Everybody I am newbie here.";
    /**
     * Fixed starting values written into every new profile document; the user cannot set them on
     * these slides.
     */
    String string_status = "offline", user_mobile = "+000000000000", show_profile = "yes", show_status = "yes";
    String show_marital = "any", show_sexual = "any", show_seeking = "any", show_location = "Anywhere", share_location = "yes";
    String share_birthage = "yes", share_visits = "yes", user_verified = "no", user_premium = "no", alert_match = "yes",
            alert_chats = "yes", alert_likes = "yes", alert_super = "yes", alert_visits = "yes", alert_follows = "yes", user_locked = "yes",
            user_remind = "no", user_facebook = "no", user_google = "no", string_no = "no";

    /**
     * Scaled copies and download URLs from the most recent run of the upload chain.
     */
    Bitmap bitmapThumb, bitmapImage, bitmapCover;
    String stringThumb, stringImage, stringCover;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.start_intro_register, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseFirestore = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();
        linearLayoutStartIntroRegister = view.findViewById(R.id.linearLayoutStartIntroRegister);
        buttonStartIntroRegister = view.findViewById(R.id.buttonStartIntroRegister);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getResources().getString(R.string.creating_profile));
        progressDialog.setCancelable(false);
        startIntroEmail = new StartIntroEmail();
        startIntroPassword = new StartIntroPassword();
        startIntroName = new StartIntroName();
        startIntroGender = new StartIntroGender();
        startIntroBirthday = new StartIntroBirthday();
        startIntroPhoto = new StartIntroPhoto();
        buttonStartIntroRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration starts only from this button; the slide policy below never blocks
                // leaving it.
                ProfileCreate();
            }
        });
        return view;
    }

    /**
     * Reads every required value, checks them, then starts the asynchronous chain of account
     * creation, document write and photo uploads. Each later step is started from the completion
     * callback of the step before it.
     */
    private void ProfileCreate() {
        string_email = sharedPreferences.getString("string_email", string_no);
        string_password = getActivity().getIntent().getStringExtra("string_password");
        // A missing intent extra becomes "no", so the check below treats it as absent and never
        // calls equals on null.
        if (string_password == null) string_password = string_no;
        string_name = sharedPreferences.getString("string_name", string_no);
        string_gender = sharedPreferences.getString("string_gender", string_no);
        string_birthage = sharedPreferences.getString("string_birthage", string_no);
        string_birthday = sharedPreferences.getString("string_birthday", string_no);
        string_photo = sharedPreferences.getString("string_photo", string_no);
        // Worked example: a gender of "Male" gives "Woman", while "Female" or any other value
        // gives "Man". An unset gender gives "Man" too, but the check below then rejects it.
        if (string_gender.equals("Male")) string_looking = "Woman";
        else string_looking = "Man";
        // A value of exactly "no", whether it comes from a missing key or was stored that way,
        // blocks registration with a toast and starts no network work.
        if (!string_email.equals("no") && !string_password.equals("no") && !string_name.equals("no") && !string_gender.equals("no") && !string_birthage.equals("no") && !string_birthday.equals("no") && !string_photo.equals("no")) {
            progressDialog.show();
            firebaseAuth.createUserWithEmailAndPassword(string_email, string_password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // On success the new account is signed in, so the current user is the one
                        // just created and its uid keys everything that follows.
                        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        currentUser = firebaseUser.getUid();
                        final Map<String, Object> userMap = new HashMap<>();
                        userMap.put("user_uid", currentUser);
                        userMap.put("user_email", string_email);
                        userMap.put("user_name", string_name);
                        userMap.put("user_gender", string_gender);
                        userMap.put("user_birthday", string_birthday);
                        userMap.put("user_birthage", string_birthage);
                        userMap.put("user_city", string_city);
                        userMap.put("user_state", string_state);
                        userMap.put("user_country", string_country);
                        userMap.put("user_location", string_location);
                        userMap.put("user_thumb", string_thumb);
                        userMap.put("user_image", string_image);
                        userMap.put("user_cover", string_cover);
                        userMap.put("user_status", string_status);
                        userMap.put("user_looking", string_looking);
                        userMap.put("user_about", string_about);
                        userMap.put("user_latitude", string_latitude);
                        userMap.put("user_longitude", string_longitude);
                        // Both timestamps take the device clock at the moment the map is built.
                        userMap.put("user_online", Timestamp.now());
                        userMap.put("user_joined", Timestamp.now());
                        userMap.put("user_mobile", user_mobile);
                        userMap.put("show_profile", show_profile);
                        userMap.put("show_status", show_status);
                        userMap.put("show_marital", show_marital);
                        userMap.put("show_sexual", show_sexual);
                        userMap.put("show_seeking", show_seeking);
                        userMap.put("show_location", show_location);
                        userMap.put("share_location", share_location);
                        userMap.put("share_birthage", share_birthage);
                        userMap.put("share_visits", share_visits);
                        userMap.put("user_verified", user_verified);
                        userMap.put("user_premium", user_premium);
                        userMap.put("alert_match", alert_match);
                        userMap.put("alert_chats", alert_chats);
                        userMap.put("alert_likes", alert_likes);
                        userMap.put("alert_super", alert_super);
                        userMap.put("alert_visits", alert_visits);
                        userMap.put("alert_follows", alert_follows);
                        userMap.put("user_locked", user_locked);
                        userMap.put("user_remind", user_remind);
                        userMap.put("user_facebook", user_facebook);
                        userMap.put("user_google", user_google);
                        // set writes the whole document, replacing any document already stored
                        // under this uid.
                        firebaseFirestore.collection("users").document(currentUser).set(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // PhotoUpload returns once the first upload is started, so the
                                    // new dialog message shows while the uploads run.
                                    PhotoUpload(currentUser);
                                    progressDialog.setMessage(getResources().getString(R.string.setting_details));
                                } else {
                                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.please_check_required_fields), Toast.LENGTH_SHORT).show();
        }
    }

    private void PhotoUpload(String user) {
        // By this point the check in ProfileCreate has made sure string_photo is not "no"; it
        // holds the URI of the local cropped file saved by the photo slide.
        Uri resultUri = Uri.parse(string_photo);
        final File photo_file = new File(resultUri.getPath());
        // The full decoded bitmap is passed unchanged to each size in turn, so every size is
        // scaled from the source and not from a smaller copy.
        Bitmap photo_bitmap = BitmapFactory.decodeFile(photo_file.getPath());
        // Uploads thumb, then image, then cover; each step updates the user document
        ThumbUpload(user, photo_bitmap);
    }

    private void ThumbUpload(final String user, final Bitmap bitmap) {
        // Scaled to exactly 100x100 with filtering. The photo slide crops to 1:1, so a square
        // source keeps its proportions.
        bitmapThumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 75; the bytes are kept in memory and uploaded directly, with no temporary
        // file.
        bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        final byte[] thumb_byte = baos.toByteArray();
        // Example: for uid "abc" the object is abc/images/user/thumb_abc.jpg. The name is fixed
        // per user, so a repeated upload overwrites the same object.
        final StorageReference filePath = storageReference.child(user).child("images").child("user").child("thumb_" + user + ".jpg");
        filePath.putBytes(thumb_byte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    // The download URL is requested only after the upload finishes, because the
                    // object has to exist before a URL can be issued for it.
                    filePath.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUri = task.getResult();
                            stringThumb = downloadUri.toString();
                            Map<String, Object> imageMap = new HashMap<>();
                            imageMap.put("user_thumb", stringThumb);
                            // update changes only user_thumb and needs the document to exist
                            // already, which the set in ProfileCreate ensures.
                            firebaseFirestore.collection("users").document(user).update(imageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The image step starts only after the thumb URL is
                                        // stored, so a failure here leaves user_image and
                                        // user_cover at their literal starting values.
                                        ImageUpload(user, bitmap);
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void ImageUpload(final String user, final Bitmap bitmap) {
        // Same steps as ThumbUpload at 300x300, stored as image_{uid}.jpg, and it updates
        // user_image.
        bitmapImage = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        final byte[] image_byte = baos.toByteArray();
        final StorageReference filePath = storageReference.child(user).child("images").child("user").child("image_" + user + ".jpg");
        filePath.putBytes(image_byte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    filePath.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUri = task.getResult();
                            stringImage = downloadUri.toString();
                            Map<String, Object> imageMap = new HashMap<>();
                            imageMap.put("user_image", stringImage);
                            firebaseFirestore.collection("users").document(user).update(imageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The cover upload is started before the message changes;
                                        // the call returns at once, so the order makes no
                                        // difference to what the user sees.
                                        CoverUpload(user, bitmap);
                                        progressDialog.setMessage(getResources().getString(R.string.almost_done));
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void CoverUpload(final String user, final Bitmap bitmap) {
        // Largest size, 400x400, stored as cover_{uid}.jpg; only a successful user_cover update
        // reaches ProfileComplete.
        bitmapCover = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapCover.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        final byte[] cover_byte = baos.toByteArray();
        final StorageReference filePath = storageReference.child(user).child("images").child("user").child("cover_" + user + ".jpg");
        filePath.putBytes(cover_byte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    filePath.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUri = task.getResult();
                            stringCover = downloadUri.toString();
                            Map<String, Object> imageMap = new HashMap<>();
                            imageMap.put("user_cover", stringCover);
                            firebaseFirestore.collection("users").document(user).update(imageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // All three URLs are stored at this point, so the profile
                                        // counts as complete.
                                        ProfileComplete();
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs only at the end of a fully successful chain. It moves on to LocationActivity and closes
     * the registration activity so that back does not return to the slides.
     */
    private void ProfileComplete() {
        Toast.makeText(getContext(), getResources().getString(R.string.profile_created_successfully), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getContext(), LocationActivity.class));
        getActivity().finish();
        progressDialog.dismiss();
        // clear removes every key in the default preferences file, not only the registration keys,
        // so a later registration starts with every slide empty.
        sharedPreferencesEditor.clear();
        // commit writes the cleared state synchronously.
        sharedPreferencesEditor.commit();
    }

    @Override
    public boolean isPolicyRespected() {
        // Always true: leaving this slide is never blocked, and the account is created only
        // through the button.
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Prompts the user to press the register button; like the photo slide, the snackbar text
        // is recoloured grey.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroRegister, getString(R.string.click_on_register_now), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorGrey));
        snackbar.show();
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Returning 0 gives this slide no background colour of its own.
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }
}
