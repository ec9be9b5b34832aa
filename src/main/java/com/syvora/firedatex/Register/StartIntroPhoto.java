/*
 * Profile-photo slide of the registration intro. Tapping the image opens a system image picker,
 * and the chosen image goes to a square crop screen. The cropped file is then shown and decoded
 * into a bitmap. The slide blocks moving forward until a photo exists, either restored from the
 * "string_photo" preference when the view is created or freshly cropped. On leaving, it writes the
 * cropped file's URI into that preference, where the register slide reads it. A progress dialog
 * stays up from opening the picker until a result arrives.
 */
package com.syvora.firedatex.Register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.ColorInt;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.syvora.firedatex.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class StartIntroPhoto extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    /**
     * Request code that marks the picker's result in onActivityResult; the crop screen reports
     * under CropImage's own request code instead.
     */
    public static final int GALLERY_IMAGE_IMAGE = 63;
    LinearLayout linearLayoutStartIntroPhoto;
    ImageView imageViewStartIntroPhoto;
    ProgressDialog dialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Set only by a successful crop; it stays null when the photo was restored from preferences.
     */
    Uri resultUri;
    String filePath;
    Bitmap bitmapFile;
    /**
     * True once a photo is available from either source; isPolicyRespected allows leaving the
     * slide only when this is set.
     */
    boolean bitmapSave = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.start_intro_photo, container, false);
        linearLayoutStartIntroPhoto = view.findViewById(R.id.linearLayoutStartIntroPhoto);
        imageViewStartIntroPhoto = view.findViewById(R.id.imageViewStartIntroPhoto);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();
        // A stored URI means a photo was chosen earlier, so it counts as present and the user can
        // advance without picking again; its path is read as a local file.
        if (sharedPreferences.contains("string_photo")) {
            bitmapSave = true;
            Uri uri = Uri.parse(sharedPreferences.getString("string_photo", ""));
            if (uri != null) {
                File file = new File(uri.getPath());
                Picasso.get().load(file).into(imageViewStartIntroPhoto);
            }
        }
        dialog = new ProgressDialog(getContext());
        dialog.setTitle(getString(R.string.please_wait));
        dialog.setCancelable(false);
        imageViewStartIntroPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Image"), GALLERY_IMAGE_IMAGE);
                dialog.setMessage(getString(R.string.fetching_gallery));
                // The dialog is shown after the picker is launched and is dismissed only in
                // onActivityResult, on cancel, crop success or crop error.
                dialog.show();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick is forwarded straight into the crop screen with a 1:1 aspect ratio,
        // and its result returns to this fragment, not to the activity.
        if (requestCode == GALLERY_IMAGE_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri).setActivityTitle("Image").setAspectRatio(1, 1).start(getContext(), this);
        } else {
            // A cancel from the crop screen also lands here, because its request code never equals
            // GALLERY_IMAGE_IMAGE; either cancel closes the dialog and shows a toast.
            if (resultCode == Activity.RESULT_CANCELED) {
                dialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
        // This is a separate if, not an else, because the crop result arrives in its own later
        // call to this method.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                resultUri = activityResult.getUri();
                File path = new File(resultUri.getPath());
                filePath = path.getPath();
                // The decoded bitmap is what BitmapToString encodes, so that method needs a
                // completed crop; a photo restored from preferences leaves bitmapFile null.
                bitmapFile = BitmapFactory.decodeFile(filePath);
                bitmapSave = true;
                Picasso.get().load(path).into(imageViewStartIntroPhoto);
                Toast.makeText(getContext(), getString(R.string.image_added), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = activityResult.getError();
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Encodes the cropped bitmap as JPEG at full quality 100 and returns it as Base64 text with
     * default flags, which wrap lines.
     */
    public String BitmapToString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapFile.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Inverse of BitmapToString: it decodes Base64 back to bytes and then to a bitmap, and returns
     * null if the Base64 is malformed or the bytes are not a decodable image.
     */
    public Bitmap StringToBitmap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Queried by the intro library when the user tries to advance. The URI is stored with commit,
     * which writes synchronously, so the register slide can read it right away.
     */
    @Override
    public boolean isPolicyRespected() {
        if (bitmapSave) {
            // When the photo came from preferences, resultUri is null and the stored value is left
            // as it was.
            if (resultUri != null) {
                sharedPreferencesEditor.putString("string_photo", resultUri.toString());
                sharedPreferencesEditor.commit();
            }
            return true;
        } else return false;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown when the user tries to advance without a photo; the snackbar's text view is
        // recoloured grey.
        Snackbar snackbar = Snackbar.make(linearLayoutStartIntroPhoto, getString(R.string.please_upload_profile_photo_to_continue), Snackbar.LENGTH_LONG);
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
