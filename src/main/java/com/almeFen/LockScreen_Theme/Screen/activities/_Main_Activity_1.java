/*
 * Hosts the main screen. On create it requests storage and phone-state permissions, shows a start
 * dialog, and prepares a native exit-ad dialog and a preloaded interstitial. It puts HomeFragment
 * into R.id.root on first creation and loads the banner. It then asks the consent SDK for the
 * user's status: in the EEA or an unknown location with no stored choice, it loads and shows a
 * consent form. A non-personalized choice, stored or made in the form, reloads the banner with the
 * "npa" extra. Back on HomeFragment goes to AdPolicy first and falls back to the native ad dialog.
 */
package com.almeFen.LockScreen_Theme.Screen.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ads.helper.AdPolicy;
import com.ads.helper.AdsInitializer;
import com.ads.helper.DialogHelper;
import com.ads.helper.InterstitialAdLoader;
import com.ads.helper.NativeAdDialog;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.fragments.HomeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.StyleModeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.WallpaperFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class _Main_Activity_1 extends AppCompatActivity {
    private static final String TAG = _Main_Activity_1.class
            .getSimpleName();
    /**
     * Handed to the permission dialog; onActivityResult reacts only to
     * REQUEST_PERMISSIONS_SETTINGS, by asking for the permissions again.
     */
    private static final int REQUEST_PERMISSION_DIALOG = 112;
    private static final int REQUEST_PERMISSIONS_SETTINGS = 222;
    /**
     * Only created when AdPolicy.isAdFree is false; otherwise it stays null.
     */
    private NativeAdDialog nativeAd;
    private InterstitialAdLoader interstitialAd;

    /**
     * Read inside onConsentFormLoaded, so it is assigned before load is called on it.
     */
    private ConsentForm consentForm;

    /**
     * Loaded first with a default request; the consent paths may reload it with the
     * non-personalized extra.
     */
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermissions();
        // The start dialog gets finish as its callback, so that path closes the activity.
        DialogHelper.showStartDialog(this, this::finish);
        if(!AdPolicy.isAdFree()){
            nativeAd = new NativeAdDialog(this, getString(R.string.native_ad), true, this::finishActivity);
        }


        // Load full ad
        AdsInitializer.init(this);
        // Loaded now but set not to auto-show; it appears only through showInterstitial.
        interstitialAd = new InterstitialAdLoader(this)
                .setAdUnitId(getString(R.string.full_ad))
                .setAutoShow(false);
        interstitialAd.load();

        setContentView(R.layout.activity_main);
        // On recreation the FragmentManager restores the fragment, so a new HomeFragment is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root,
                    new HomeFragment()).commit();
        }
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String pubId = "pub-0000000000000000";
        // Runs asynchronously; the banner has already been requested by then, so consent can only
        // trigger a reload.
        consentInformation.requestConsentInfoUpdate(new String[]{pubId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if(ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()){
                    // Neither stored choice means the status is UNKNOWN, so the user is asked with
                    // a form offering both options.
                    if(consentStatus != ConsentStatus.PERSONALIZED && consentStatus != ConsentStatus.NON_PERSONALIZED){
                        URL privacyUrl = null;
                        try {
                            // If the URL fails to parse, privacyUrl stays null and that null goes
                            // to the form builder.
                            privacyUrl = new URL("https://privacy-policy.example/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        consentForm = new ConsentForm.Builder(_Main_Activity_1.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form failed to load
                                    }

                                    @Override
                                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        // The banner keeps its personalized request unless the
                                        // user chose non-personalized ads.
                                        if (consentStatus != ConsentStatus.NON_PERSONALIZED) {
                                            return;
                                        }
                                        Bundle extras = new Bundle();
                                        extras.putString("npa", "1");
                                        adView.loadAd(new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                .build());
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();
                        // Loading is asynchronous; the form is shown from onConsentFormLoaded, and
                        // a load error is ignored.
                        consentForm.load();
                    }else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // A stored non-personalized choice reloads the banner with npa set to "1";
                        // a stored personalized choice keeps the first request.
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adView.loadAd(new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build());
                    }
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Target of the method reference passed to NativeAdDialog.
     */
    private void finishActivity(){
        this.finish();
    }

    /**
     * Dexter asks for all three permissions at once; any denial leads to showPermissionDenied.
     * When a rationale is due, the request simply continues without an explanation.
     */
    private void requestPermissions() {
        // Ask permission
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (!report.areAllPermissionsGranted()) {
                    showPermissionDenied();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Its button closes the activity, so the app does not go on without the permissions.
     */
    private void showPermissionDenied() {
        DialogHelper.showPermissionDialog(this, REQUEST_PERMISSION_DIALOG,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * true shows the interstitial whenever it exists; false shows it only when the current time in
     * ms is divisible by 3. For example, 1000002 gives remainder 0 and shows, while 1000003 gives
     * 1 and skips.
     */
    public void showInterstitial(boolean b) {
        if(b){
            if(interstitialAd != null){
                interstitialAd.show();
            }
        }else{
            if(System.currentTimeMillis() % 3 == 0){
                if(interstitialAd != null){
                    interstitialAd.show();
                }
            }
        }
    }

    public void showPrivacyDialog(){
        DialogHelper.showPrivacyDialog(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen starts the permission check again.
        switch (requestCode){
            case REQUEST_PERMISSIONS_SETTINGS:
                requestPermissions();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPress");
        // The fragment currently in R.id.root decides how back is handled.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root);
        Log.d(TAG, "onBackPress: "+currentFragment);
        if(currentFragment != null) {
            // On HomeFragment, AdPolicy.handleBackPress gets the first chance; when it returns
            // false, the native ad dialog is shown, and its callback finishes the activity.
            if (currentFragment instanceof HomeFragment) {
                // show ad
                if (!AdPolicy.handleBackPress(this)) {
                    // show native ad
                    nativeAd.show();
                }
            } else if (currentFragment instanceof StyleModeFragment
                        || currentFragment instanceof WallpaperFragment) {
                    // Style and wallpaper screens, any other fragment, and no fragment all get the
                    // default back behaviour.
                    super.onBackPressed();
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
}
