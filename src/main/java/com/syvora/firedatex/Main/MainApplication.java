/*
 * Runs once per process start as the app's Application. It stamps the signed-in user's user_online
 * time, initializes AdMob, cancels all notifications, starts a listener on the user's calls
 * subcollection, and writes the user's user_premium flag from the billing library's subscription
 * state. All Firestore work keys off the user captured in onCreate. With no signed-in user at that
 * moment, the presence write, the call listener and the subscription check are all skipped, and
 * nothing in this class runs them again later. Incoming calls arrive as changes to
 * users/{uid}/calls; the user document itself then supplies the call details, and the matching
 * video or voice screen is launched.
 */
package com.syvora.firedatex.Main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.syvora.firedatex.R;
import com.syvora.firedatex.Videos.VideoRemoteActivity;
import com.syvora.firedatex.Voices.VoiceRemoteActivity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MainApplication extends Application {

    //Billings variables
    private BillingProcessor bp;
    /**
     * Read from resources in onCreate before the billing processor is built, so it is null until
     * then.
     */
    private String LICENSE_KEY;
    private static final String MERCHANT_ID = "";

    //Billing subscriptions
    private static final String SUBSCRIBE_ONEMONTH = "subscribe_onemonth";
    /**
     * Product ids of the three subscription plans; holding any one of them marks the user premium
     * in CheckSubscribe.
     */
    private static final String SUBSCRIBE_HALFYEAR = "subscribe_halfyear";
    private static final String SUBSCRIBE_FULLYEAR = "subscribe_fullyear";

    //Users variables
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    /**
     * Null when nobody was signed in at startup; UserPremium refreshes it from firebaseUser before
     * using it.
     */
    String user_current_uid;
    /**
     * Keeps a second call screen from opening: set true when a call screen is launched and cleared
     * only when the calls subcollection becomes empty, so further snapshots while calls remain
     * launch nothing.
     */
    boolean onCall;

    @Override
    public void onCreate() {
        super.onCreate();
        LICENSE_KEY = getResources().getString(R.string.billing_license_key);

        //Users instance
        firebaseAuth = FirebaseAuth.getInstance();
        // The current user is read once here; signing in later in the same process does not change
        // firebaseUser, so every check below sees only the startup state.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser != null) {
            user_current_uid = firebaseUser.getUid();
        }

        //Online Users Check
        OnlineUser();

        //Admob initialize
        AdmobInitialize();

        //Clear notifications
        NotificationsClear();

        //Listen for incoming calls
        CallsCheck();

        //Check subscribe
        if (firebaseUser != null) {
            // The premium flag is written to the user's own document, so a uid is required here as
            // well.
            CheckSubscribe();
        }
    }

    /**
     * Listens to users/{uid}/calls for the life of the process. Any non-empty snapshot triggers a
     * read of the user's own document: its user_calling field ("Video" or "Voice") picks the
     * activity, and its other call fields become intent extras. The call documents themselves are
     * only counted, never read.
     */
    private void CallsCheck() {
        if (firebaseUser != null) {
            String currentUser = firebaseUser.getUid();
            firebaseFirestore.collection("users").document(currentUser).collection("calls").addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    // A null snapshot comes with an error; it is ignored and onCall keeps its
                    // value.
                    if (snapshot != null) {
                        if (snapshot.size() > 0) {
                            // Each non-empty snapshot re-reads the user document; the onCall check
                            // inside the callback is what stops repeated launches.
                            firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    String call_current = documentSnapshot.getString("user_calling");
                                    String call_channel = documentSnapshot.getString("user_channel");
                                    String call_caller = documentSnapshot.getString("user_caller");
                                    String call_img = documentSnapshot.getString("user_callimg");
                                    String call_id = documentSnapshot.getString("user_calluid");
                                    String current_img = documentSnapshot.getString("user_image");
                                    // Example: user_calling "Video" with a non-null user_channel
                                    // and onCall false opens VideoRemoteActivity; any other value,
                                    // or null, launches nothing.
                                    if (call_current != null && call_current.equals("Video")) {
                                        if (call_channel != null && !onCall) {
                                            Toast.makeText(MainApplication.this, getResources().getString(R.string.incoming_video_call), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(getApplicationContext(), VideoRemoteActivity.class);
                                            intent.putExtra("user_profile_image", call_img);
                                            intent.putExtra("user_current_image", current_img);
                                            intent.putExtra("user_profile_uid", call_caller);
                                            intent.putExtra("user_profile_channel", call_channel);
                                            intent.putExtra("user_profile_calluid", call_id);
                                            // Required because startActivity is called from the
                                            // Application context, which has no activity task to
                                            // join.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            onCall = true;
                                        }
                                    } else if (call_current != null && call_current.equals("Voice")) {
                                        if (call_channel != null && !onCall) {
                                            Toast.makeText(MainApplication.this, getResources().getString(R.string.incoming_voice_call), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(getApplicationContext(), VoiceRemoteActivity.class);
                                            intent.putExtra("user_profile_image", call_img);
                                            intent.putExtra("user_current_image", current_img);
                                            intent.putExtra("user_profile_uid", call_caller);
                                            intent.putExtra("user_profile_channel", call_channel);
                                            intent.putExtra("user_profile_calluid", call_id);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            onCall = true;
                                        }
                                    }
                                }
                            });
                        } else {
                            //No calls left: the next call opens its screen again
                            onCall = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels every notification this app has posted, so ones left from an earlier run are gone at
     * startup.
     */
    private void NotificationsClear() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    private void AdmobInitialize() {
        MobileAds.initialize(this, getResources().getString(R.string.admob_banner_ad_unit_id));
    }

    /**
     * Stamps user_online with the device's current time; a Firestore update fails if the user
     * document does not exist, and the result is not observed here.
     */
    private void OnlineUser() {
        if (firebaseUser != null) {
            String currentUser = firebaseUser.getUid();
            Map<String, Object> checkUser = new HashMap<>();
            checkUser.put("user_online", Timestamp.now());
            firebaseFirestore.collection("users").document(currentUser).update(checkUser);
        }
    }

    /**
     * Builds a billing processor and refreshes owned purchases, then tests the full-year,
     * half-year and one-month plan ids in that order; one hit is enough, and the result is written
     * through UserPremium. All four handler callbacks are empty, so the outcome rests only on what
     * isSubscribed returns at this point.
     */
    private void CheckSubscribe() {
        //Billing
        bp = new BillingProcessor(MainApplication.this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

            }

            @Override
            public void onBillingInitialized() {

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
        bp.loadOwnedPurchasesFromGoogle();
        bp.listOwnedSubscriptions();
        if (bp.isSubscribed(SUBSCRIBE_FULLYEAR) || bp.isSubscribed(SUBSCRIBE_HALFYEAR) || bp.isSubscribed(SUBSCRIBE_ONEMONTH)) {
            UserPremium(true);
        } else {
            UserPremium(false);
        }
    }

    /**
     * Stores user_premium as the string "yes" or "no", not a boolean, because readers such as
     * MatchesActivity compare it against "yes". It is called only from CheckSubscribe, which runs
     * only when firebaseUser is non-null.
     */
    private void UserPremium(boolean userPremium) {
        user_current_uid = firebaseUser.getUid();
        Map<String, Object> userData = new HashMap<>();
        if(userPremium){
            userData.put("user_premium", "yes");
        }else{
            userData.put("user_premium", "no");
        }
        firebaseFirestore.collection("users").document(user_current_uid).update(userData);
    }

    private void showToast(String msg) {
        Toast.makeText(MainApplication.this, msg, Toast.LENGTH_LONG).show();
    }
}
