/*
 * Shows a detail screen for one item passed in through Intent extras, with a banner ad, an
 * interstitial between this screen and the next, a one-time rating prompt and a menu for ad
 * consent and a privacy page. onResume requests an interstitial whenever none is held, and each
 * load attempt, successful or not, then requests the banner. The continue button goes through
 * showInterstitial and any close goes through the overridden finish; both play a held interstitial
 * first and move on via proceedAfterAd once it is dismissed or fails to show. The openMainAfterAd
 * flag, set by continue and cleared by finish, decides whether moving on opens MainActivity or
 * closes the screen. Consent lives in personalizedAds, mirrored to shared preferences, and every
 * ad request reads it.
 */
package com.altalor.morphmodmorphing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashAdActivity extends AppCompatActivity {

    //Shared preferences
    public static final String RATING_PREFS = "Ahhogymzj4tm";
    public static final String CONSENT_PREFS = "Fwsub0z5yr9fdiag";
    private static final String RATED_KEY = "Hepbiu6";
    private static final String CONSENT_KEY = "Cfvzinolhwpcfqj";

    /**
     * True only after the continue button is pressed; finish() resets it, so proceedAfterAd closes
     * the screen unless continue set it again since.
     */
    private boolean openMainAfterAd;

    //UI Components
    private TextView titleView, subtitleView, bodyView;
    private Button launchButton, continueButton;
    private AdView bannerAdView;
    /**
     * Holds a loaded interstitial that has not yet been shown; null before loading, after a failed
     * load, once shown and after a show failure. While it is non-null, finish() shows the ad
     * instead of closing.
     */
    private InterstitialAd interstitialAd;

    //Text strings
    String imageKey, titleText, subtitleText, bodyText, extraText;

    //Consent vars
    private ConsentForm consentForm;
    /**
     * Read from preferences in onCreate and updated by saveConsent; only requests built after a
     * change use the new value, ads already loaded are not refetched.
     */
    private boolean personalizedAds;

    /**
     * Builds the form and calls load(); the form is shown from onConsentFormLoaded, so nothing
     * appears until loading finishes. Each call replaces consentForm with a new form.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource string is not a valid URL the exception is swallowed and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.L0zns24x6c7sc));
        } catch (MalformedURLException ignored) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error counts as refusing personalization and is stored as
                        // non-personalized.
                        saveConsent(false);
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, such as non-personalized or unknown,
                        // is saved as non-personalized; the ad-free preference is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Writes the preference and sets the personalizedAds field, so the next ad requests use the
     * choice.
     */
    private void saveConsent(boolean personalized) {
        personalizedAds = personalized;

        //stored inverted: true means non-personalized ads
        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the method returns.
        consentPrefs.edit().putBoolean(CONSENT_KEY, !personalized).commit();

    }

    //Options menu with option to get new consent
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show; its items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.kg2nqjkdwo5d, menu);
        return true;
    }

    /**
     * Called from both interstitial load callbacks, so a banner request follows every interstitial
     * attempt.
     */
    private void loadBannerAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The npa extra set to 1 asks AdMob for non-personalized ads; it is the only
            // difference from the personalized request.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // On success the banner is made visible; a failure leaves its visibility unchanged.
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                //ignored, the banner stays hidden
            }
        });
    }

    /**
     * Loads one interstitial with the current consent choice and stores it in interstitialAd; the
     * banner request waits until this one has succeeded or failed.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(SplashAdActivity.this, getString(R.string.Cnjzbarduunl1wx), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Stored for showInterstitial and finish; the callback set below is what
                        // moves the screen on after the ad.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                //move on; cleared so that finish() closes the screen instead of
                                //showing it again
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so the later finish()
                                // from proceedAfterAd closes the activity instead of showing the
                                // same ad again, and the next onResume loads a fresh one.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // By now interstitialAd is null, so proceedAfterAd either starts
                                // MainActivity or reaches super.finish().
                                proceedAfterAd();
                            }
                        });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad held, showInterstitial and finish move on straight away.
                        interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }

    /**
     * Used by the continue button: hides the banner, then shows the held ad or moves on at once.
     * After a shown ad, moving on happens in the dismiss callback.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(SplashAdActivity.this);
        } else {
            //no ad loaded, continue directly
            proceedAfterAd();
        }
    }

    /**
     * Trace for continue: openMainAfterAd is true, so MainActivity is started and this activity is
     * not finished. For a close the flag is false and finish() runs.
     */
    private void proceedAfterAd() {
        //Depending which button was clicked the app will go to main activity or close this activity
        if (openMainAfterAd) {
            startActivity(new Intent(SplashAdActivity.this, MainActivity.class));
        } else {
            // This goes through the overridden finish(). After a shown or failed ad,
            // interstitialAd is already null, so the screen actually closes.
            finish();
        }
    }

    /**
     * Every close request comes here, so an interstitial held at that moment is shown first.
     * Example: ad loaded, finish() called, flag cleared, ad shown and interstitialAd cleared, then
     * dismiss, proceedAfterAd, finish() again and this time super.finish().
     */
    @Override
    public void finish() {
        // Reset first so that once the ad ends, proceedAfterAd closes the screen even if continue
        // had been pressed earlier.
        openMainAfterAd = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(SplashAdActivity.this);
        } else {
            //no ad loaded, close directly
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //ensure that when going back to the ad activity from an external source (interstitial)
        //the banner can be reloaded
        if (interstitialAd == null) {
            // Also covers the first start, since onResume follows onCreate; returning from a shown
            // ad finds interstitialAd null and requests a new interstitial, which in turn reloads
            // the banner.
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh4mgl7);

        //Determine if user has said they want personalized ads
        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS, MODE_PRIVATE);
        // The stored flag is inverted. When nothing is stored, the default true means
        // non-personalized ads are used.
        personalizedAds = !consentPrefs.getBoolean(CONSENT_KEY, true);

        bannerAdView = findViewById(R.id.bannerAdView);

        // The rating prompt is considered only once the current time in epoch seconds exceeds the
        // number parsed from this string resource.
        if (System.currentTimeMillis() / 1000L > Long.parseLong(getString(R.string.A2cdriwpzj32m))) {
            //show rating dial if the user hasn't selected an option
            SharedPreferences ratingPrefs = getSharedPreferences(RATING_PREFS, MODE_PRIVATE);

            // The prompt appears at most once: the rated flag is written right after show(),
            // before any choice is made, and also when building the dialog threw.
            if (!ratingPrefs.getBoolean(RATED_KEY, false)) {
                try {
                    AlertDialog.Builder ratingDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.g9i9m59moqnbgytda, null);
                    final RatingBar ratingBar = layout.findViewById(R.id.Q5d56pp05zj);
                    ratingDialog.setTitle(getString(R.string.wv9yyribkz1));
                    ratingDialog.setMessage(getString(R.string.tdq8nzhkmaxaxqcm));
                    ratingDialog.setPositiveButton(getString(R.string.Iuqzp4t4sus1gfonw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ratings of 4 or more open the store listing for this package; lower
                            // ones only show a toast. Example: 3.5 stars gives the toast.
                            if (ratingBar.getRating() >= 4) {
                                try {
                                    // If no app handles the market scheme, the fallback opens the
                                    // same listing as a web page.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            } else {
                                Toast.makeText(SplashAdActivity.this, getString(R.string.Ugho20f0qsyks), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Back and outside taps do not dismiss it; the positive button is the only one
                    // set.
                    ratingDialog.setCancelable(false);
                    ratingDialog.setView(layout);
                    ratingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ratingPrefs.edit().putBoolean(RATED_KEY, true).commit();
            }
        }

        imageKey = getIntent().getStringExtra("vcspekk");
        titleText = getIntent().getStringExtra("Jx0yxhl");
        subtitleText = getIntent().getStringExtra("qorehsha");
        bodyText = getIntent().getStringExtra("jayhqtsczcmwxcuq");
        extraText = getIntent().getStringExtra("burg2lvidt4a9cbkj");

        ImageView morphImage = findViewById(R.id.Fu4t64ewiba);
        // The name is a fixed prefix, the image key extra and a fixed suffix; a missing extra
        // becomes the text null inside the name.
        String imageName = "jnbrkzrnwwyd" + imageKey + "a";
        // getIdentifier returns 0 when no drawable has that name.
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        morphImage.setImageResource(imageId);

        titleView = findViewById(R.id.zzbmihskfsqj1ba);
        subtitleView = findViewById(R.id.Yy8esthyabni);
        bodyView = findViewById(R.id.Ehuannvt);

        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        bodyView.setText(bodyText);

        launchButton = findViewById(R.id.paptgpadzxviauv);
        continueButton = findViewById(R.id.uhxcyzd7tc);

        //A button directly to launch the app from this ad page
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Launch the configured package if it is installed
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.osdsygmueazrmb));
                // getLaunchIntentForPackage gives null when the package named in the resource is
                // not installed or has no launcher activity.
                if (launchIntent != null) {
                    // NEW_TASK starts the other app in its own task instead of on top of this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    //Not installed: show an informational dialog
                    AlertDialog.Builder alert = new AlertDialog.Builder(SplashAdActivity.this);
                    alert.setTitle(SplashAdActivity.this.getString(R.string.Rdpjcjjr))
                            .setMessage(SplashAdActivity.this.getString(R.string.tr7qq4ovn2ld))
                            .setPositiveButton(SplashAdActivity.this.getString(R.string.vdfosrs), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            }
        });

        // Sets the flag before showInterstitial so that proceedAfterAd, called now or after the
        // ad, opens MainActivity.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //this will lead to the main activity
                openMainAfterAd = true;
                //show interstitial ad
                showInterstitial();
            }
        });
    }


    /**
     * Both handlers swallow exceptions, so a failing consent form or missing browser leaves the
     * screen as it was; true is returned for every item, unknown ones included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Opens the consent form again so the stored choice can be changed.
            case R.id.Ny6bue7hbo7u0wh:
                try {
                    loadConsentForm();
                } catch (Exception e) {
                }
                break;

            case R.id.i4kjvgs:
                // Same URL resource that the consent form is built with.
                Uri privacyStatement = Uri.parse(getString(R.string.L0zns24x6c7sc));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyStatement));
                } catch (Exception e) {
                }
                break;
        }
        return true;
    }
}
