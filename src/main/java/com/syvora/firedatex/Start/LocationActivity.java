/*
 * Reads a last known device location and reverse-geocodes it to one address. It writes city,
 * state, country, address line and coordinates into the signed-in user's users document, then
 * hands over to MainActivity. onCreate runs LocationUpdate directly if fine location is already
 * granted and asks for the permission otherwise. onRequestPermissionsResult then runs
 * LocationUpdate on a grant or goes straight to MainOpen on a refusal. Every path through
 * LocationUpdate that returns normally ends in MainOpen: when a Firestore write starts, that
 * happens after the write completes, whether it succeeded or not.
 */
package com.syvora.firedatex.Start;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syvora.firedatex.Main.MainActivity;
import com.syvora.firedatex.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Opened after registration: replaces the registered default place with the device's location
 * when the permission, a location and an address are available, then opens the main screen.
 */
public class LocationActivity extends AppCompatActivity {

    /**
     * This activity makes one permission request, with this code; the result handler does not
     * compare it.
     */
    private static final int LOCATION_REQUEST = 1;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUpdate();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a refusal and goes to MainOpen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationUpdate();
        } else {
            MainOpen();
        }
    }

    /**
     * Only reached once fine location is known to be granted, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    private void LocationUpdate() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists enabled providers only. The first provider with a cached fix
        // wins, with no comparison of age or accuracy. No fresh fix is requested, so with nothing
        // cached, location stays null.
        for (String provider : locationManager.getProviders(true)) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                location = lastKnown;
                break;
            }
        }
        if (location != null && firebaseUser != null) {
            try {
                // Runs synchronously and asks for at most one result. Geocoder throws IOException
                // when its service or the network is unavailable.
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    Map<String, Object> locationMap = new HashMap<>();
                    // Address parts may be null where a place lacks that level, and null is
                    // written as is. Coordinates are stored as strings: a latitude of 52.52
                    // becomes "52.52".
                    locationMap.put("user_city", address.getLocality());
                    locationMap.put("user_state", address.getAdminArea());
                    locationMap.put("user_country", address.getCountryName());
                    locationMap.put("user_location", address.getAddressLine(0));
                    locationMap.put("user_latitude", String.valueOf(location.getLatitude()));
                    locationMap.put("user_longitude", String.valueOf(location.getLongitude()));
                    firebaseFirestore.collection("users").document(firebaseUser.getUid()).update(locationMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // MainOpen runs whether or not the update succeeded.
                            MainOpen();
                        }
                    });
                    // Without this return, the fallback MainOpen below would also run and start a
                    // second MainActivity.
                    return;
                }
            } catch (IOException e) {
                // No address: the registered place stays.
            }
        }
        // Reached with no cached location, no signed-in user, no address, or after an IOException.
        MainOpen();
    }

    /**
     * finish removes this screen, so Back does not return to it.
     */
    private void MainOpen() {
        startActivity(new Intent(LocationActivity.this, MainActivity.class));
        finish();
    }
}
