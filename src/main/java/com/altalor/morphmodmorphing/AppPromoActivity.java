/*
 * Shows a promotional screen filled from intent extras, with a one-time rating prompt, a button
 * that opens another installed app, and ads from the Google Mobile Ads SDK. onCreate reads the
 * stored consent flag into personalizedAds, fills the views and wires the buttons. onResume then
 * requests an interstitial, and once that request succeeds or fails a banner is requested with the
 * same personalization choice. Leaving goes through the interstitial: the continue button and
 * every finish() call show it when one is held and move on only after it is dismissed or fails to
 * show. openMainOnClose decides whether that later step opens MainActivity or closes this screen.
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

public class AppPromoActivity extends AppCompatActivity {

    /**
     * Set in onCreate and by a consent choice from the menu: true sends plain ad requests, false
     * adds the "npa" = "1" extra.
     */
    private boolean personalizedAds;

    private TextView titleView;
    private TextView subtitleView;
    private TextView footerView;

    private Button launchButton;
    private Button continueButton;

    /**
     * Preferences file holding a single flag that keeps the rating dialog from appearing more than
     * once.
     */
    public static final String RATING_PREFS_NAME = "an6zsbw8imo5lzdr";
    private static final String RATING_SHOWN_KEY = "i1ba0qxv6vf01e";

    /**
     * Stores the inverse of the consent choice, so an absent key and a stored true both mean
     * non-personalized ads.
     */
    private static final String CONSENT_KEY = "Eikporuhbjro";
    public static final String CONSENT_PREFS_NAME = "enxy7uqheoyh";

    private ConsentForm consentForm;

    /**
     * Set to true only by the continue button and reset to false by every finish() call;
     * proceedAfterAd reads it once the interstitial is gone.
     */
    private boolean openMainOnClose;

    private AdView bannerAdView;
    /**
     * Holds a loaded interstitial until it is shown. It is null before loading, after a failed
     * load, and once the ad has shown or failed to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Filled from intent extras in onCreate; each is null when its extra is absent.
     */
    String imageKey;
    String titleText;
    String subtitleText;
    String footerText;
    String outputFileName;

    /**
     * Builds a form that offers both personalized and non-personalized ads and starts loading it.
     * The listener shows the form only after loading ends, and a closed form or an error both save
     * a choice. If the URL string is malformed, privacyUrl stays null and is passed to the builder
     * as it is.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.ugcnx1urghi2));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Proceed to show personalized ads with the AdRequest.
                            savePersonalizedChoice(true);
                        } else {
                            // Proceed to show non-personalized ads with the AdRequest.
                            savePersonalizedChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        savePersonalizedChoice(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * Uses commit, so the flag is written before this returns. A stored true makes onCreate set
     * personalizedAds to false; the field follows the choice at once as well.
     */
    private void savePersonalizedChoice(boolean allowPersonalized) {
        // Only ad requests made after this point see the new value; an interstitial or banner that
        // has already loaded is kept.
        personalizedAds = allowPersonalized;
        SharedPreferences prefs = getSharedPreferences(
                CONSENT_PREFS_NAME, MODE_PRIVATE);

        // the stored flag is the inverse of the user's choice
        prefs.edit()
                .putBoolean(CONSENT_KEY, !allowPersonalized)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fmcywq1sbq, menu);
        return true;
    }

    /**
     * Runs only from the interstitial load callback, after that request has either loaded or
     * failed. The "npa" extra asks the AdMob adapter for non-personalized ads when consent is not
     * stored.
     */
    private void loadBannerAd() {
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

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only here; showAdThenProceed and finish() hide it
                // again before leaving.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // banner not required, just continue
            }
        });
    }

    /**
     * The ad unit id comes from a string resource. The request is built the same way as the
     * banner's, and the banner is requested only after this one reports back.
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

        InterstitialAd.load(this, getString(R.string.Mdomreuiin6), adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                // The full-screen callback routes both a dismissed and a failed-to-show ad into
                // proceedAfterAd, so the screen moves on whether or not the ad appeared.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared so that finish() closes the screen instead of showing it again.
                        interstitialAd = null;
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field as soon as the ad shows lets the finish() that
                        // follows dismissal reach super.finish() instead of showing the same ad
                        // again.
                        interstitialAd = null;
                    }
                });

                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Called by the continue button after openMainOnClose is set to true. With no interstitial it
     * moves on at once; otherwise proceedAfterAd waits for the ad callback.
     */
    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void proceedAfterAd() {
        if (openMainOnClose) {
            // This activity stays on the back stack behind MainActivity; it is not finished here.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    /**
     * Every close runs through the interstitial. Example: with an ad held, finish() shows it and
     * returns. Showing clears the field, and dismissal calls proceedAfterAd. openMainOnClose is
     * now false, so finish() runs again, finds no ad and closes the activity.
     */
    @Override
    public void finish() {
        openMainOnClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new interstitial, and after it a new banner, is requested on each resume once the held
        // ad has been used or has failed to load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g7yu3nylidnafgp);
        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // An absent key reads as true (no consent given), giving personalizedAds = false.
        if (consentPrefs.getBoolean(CONSENT_KEY, true)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);

        // rating dialog
        if (System.currentTimeMillis() / 1000L > Long.parseLong(getString(R.string.Vagxuiomspovl265))
                && !getSharedPreferences(RATING_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY, false)) {
            try {
                AlertDialog.Builder ratingBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.zawwchp3ydnvwljw, null);
                final RatingBar ratingBar = alertLayout.findViewById(R.id.Yg5hjiopm);
                ratingBuilder.setTitle(getString(R.string.Ebynful4nl70y));
                ratingBuilder.setMessage(getString(R.string.Bz5uwwe4wjksa));
                ratingBuilder.setPositiveButton(getString(R.string.xgyudq0lgcekhqm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Ratings of four or more open the app's store listing; lower ratings only
                        // show a toast.
                        if (ratingBar.getRating() >= 4) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                // Used only when no installed app handles the market URI; the web
                                // listing opens in a browser instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        } else {
                            Toast.makeText(AppPromoActivity.this, getString(R.string.exhtzkawlmf0jnos), Toast.LENGTH_LONG).show();
                        }
                    }

                });
                // Not cancelable, so the dialog closes only through its button.
                ratingBuilder.setCancelable(false);
                ratingBuilder.setView(alertLayout);
                ratingBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written after the try block, so the flag is set even when building the dialog
            // throws. In both cases the prompt is not offered again.
            getSharedPreferences(RATING_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }

        // read the intent extras and fill the views
        imageKey = getIntent().getStringExtra("Xvxkisv4b4nsqne");
        titleText = getIntent().getStringExtra("mzmytfmpugau");
        subtitleText = getIntent().getStringExtra("udrity97");
        footerText = getIntent().getStringExtra("Kedqhi5agwz2zia");
        outputFileName = getIntent().getStringExtra("ghj6hlz");

        ImageView promoImageView = findViewById(R.id.Koovqox296u);
        // The drawable name is built as a prefix, the image extra and a trailing "a"; a null extra
        // becomes the text "null". getIdentifier returns 0 when no drawable has that name.
        String imageName = "s5vn5uc77w" + imageKey + "a";
        promoImageView.setImageResource(getResources().getIdentifier(imageName , "drawable", getPackageName()));
        titleView = findViewById(R.id.Di2oao3i);
        subtitleView = findViewById(R.id.Lu5xzeta);
        footerView = findViewById(R.id.giudnohbbshck);
        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        footerView.setText(footerText);
        // check if associated app is installed and appropriately set up buttons
        launchButton = findViewById(R.id.Lyin4ziudn12k3v);
        continueButton = findViewById(R.id.Rt9b6cwu);
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that case shows the dialog below.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Ccyhgwz6g8q3kf));
                if (launchIntent != null) {
                    // Needed so the other app starts in a task of its own rather than in this
                    // app's task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    // initialise alert builder
                    AlertDialog.Builder alert = new AlertDialog.Builder(AppPromoActivity.this);
                    // set title
                    alert.setTitle(getString(R.string.Hj8aecah25ktu))
                        // Set message
                        .setMessage(getString(R.string.Pja1jdtq9gi3bzb))
                        // Set on click listener
                        .setPositiveButton(getString(R.string.Qm5twyky3bjn86cel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // The only button just closes the dialog; nothing else is done.
                                dialog.cancel();
                            }
                        });
                    // build the alert dialog
                    AlertDialog dialog = alert.create();
                    // display alert dialog
                    dialog.show();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showAdThenProceed so that proceedAfterAd opens MainActivity instead
                // of finishing.
                openMainOnClose = true;
                showAdThenProceed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reopens the consent form; any exception it throws is ignored and the stored choice stays
        // unchanged.
        if (id == R.id.wtcfjvowrb3) {
            try {
                loadConsentForm();
            } catch (Exception e) {}
        } else if (id == R.id.xnvonrkskh) {
            // Uses the same string resource as the consent form's privacy URL; a failure to open
            // it is ignored.
            Uri privacyPolicy = Uri.parse(getString(R.string.ugcnx1urghi2));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicy));
            } catch (Exception e) {}
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }
}
