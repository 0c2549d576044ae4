/*
 * Shows one item's picture and texts passed in by intent. When Start is pressed, it copies a
 * matching asset into app-private storage while a background thread plays two simulated 0–100%
 * progress runs. Continue then shows an interstitial ad if one is loaded, and opens
 * LoadingActivity with the same five extras. Ad requests follow personalizedAds, which onCreate
 * reads from shared preferences and the menu's consent form can change. onResume loads the
 * interstitial, whose load callback (success or failure) then loads the banner, and the overridden
 * finish() can also show that interstitial before the screen closes.
 */
package com.altalor.morphmodmorphing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class AssetLoaderActivity extends AppCompatActivity {

    /**
     * The preference file and key match ConsentGateActivity's, so the consent flag written there
     * is the one read here.
     */
    public static final String prefsName = "enxy7uqheoyh";
    private static final String consentPrefKey = "Eikporuhbjro";
    /**
     * True only when the stored flag allows personalized ads; it is set in onCreate and updated by
     * savePersonalizedChoice.
     */
    private boolean personalizedAds;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * These five intent extras are read in onCreate and forwarded unchanged to LoadingActivity;
     * imageCode also selects the drawable and the asset to copy.
     */
    String imageCode;
    String title;
    String subtitle;
    String description;
    String outputFileName;

    private Button startButton;
    private Button continueButton;
    private TextView statusView;
    private ProgressBar progressBar;
    private TextView percentView;
    private ConsentForm consentForm;
    /**
     * Set by the Continue button and cleared by finish(); goToNextScreen uses it to choose between
     * opening LoadingActivity and closing this screen.
     */
    private boolean openNextScreen;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    /**
     * Shared by the progress thread, which increments it, and the runnables posted to uiHandler,
     * which read it when they run rather than when they were posted.
     */
    private int progress = 0;
    /**
     * Created during field initialization on the UI thread, so runnables posted to it update views
     * on that thread.
     */
    private Handler uiHandler = new Handler();

    private void loadBannerAd() {
        AdRequest adRequest;
        // Without personalized consent, the npa extra set to "1" on the AdMob adapter asks for
        // non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        // The banner becomes visible only after a successful load; a failed load leaves its
        // visibility unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}
        });
    }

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
        InterstitialAd.load(this, getString(R.string.nibcdmcmw), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Holding the loaded ad lets showAdThenContinue and finish() show it; the
                        // callback set below routes dismissal through goToNextScreen.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                goToNextScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared so that finish() closes the screen instead of showing it
                                // again.
                                interstitialAd = null;
                                goToNextScreen();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown, so the same ad is not shown twice and the
                                // finish() reached after dismissal closes the screen directly.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial load ends, here on
                        // success or below on failure.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * With an ad loaded, the ad is shown and goToNextScreen runs when it is dismissed; with none
     * loaded, goToNextScreen runs at once.
     */
    private void showAdThenContinue() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNextScreen();
        }
    }

    /**
     * openNextScreen is true after Continue and false after finish(), so the same ad callback
     * either advances or completes closing.
     */
    private void goToNextScreen() {
        if (openNextScreen) {
            Intent launchIntent = new Intent(this, LoadingActivity.class);
            launchIntent.putExtra("Xvxkisv4b4nsqne", imageCode);
            launchIntent.putExtra("mzmytfmpugau", title);
            launchIntent.putExtra("udrity97", subtitle);
            launchIntent.putExtra("Kedqhi5agwz2zia", description);
            launchIntent.putExtra("ghj6hlz", outputFileName);
            startActivity(launchIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Clearing the flag first makes the post-ad goToNextScreen call finish() again instead of
        // opening the next screen; by then interstitialAd has been nulled by the show or failure
        // callback, so super.finish() runs.
        openNextScreen = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        // If the resource is not a valid URL, privacyUrl stays null and the form is built with
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.ugcnx1urghi2));
        } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown once its load completes, so show() is called
                        // from this callback.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean isPersonalized) {
                        // Any status other than PERSONALIZED, including UNKNOWN, is stored as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedChoice(true);
                        } else {
                            savePersonalizedChoice(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {}
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * commit writes synchronously. personalizedAds follows the choice, so the next ad requests
     * use it.
     */
    private void savePersonalizedChoice(boolean personalized) {
        personalizedAds = personalized;
        // The stored flag is true when ads must be non-personalized
        boolean nonPersonalized = !personalized;
        getSharedPreferences(prefsName, MODE_PRIVATE)
                .edit()
                .putBoolean(consentPrefKey, nonPersonalized)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fmcywq1sbq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // One menu item reopens the consent form and the other opens the privacy-policy URL in a
        // viewer; exceptions from either are swallowed, and the event is always reported as
        // handled.
        if (itemId == R.id.wtcfjvowrb3) {
            try {
                showConsentForm();
            } catch (Exception e) {}
        } else if (itemId == R.id.xnvonrkskh) {
            String privacyUrlString = getString(R.string.ugcnx1urghi2);
            Uri uri = Uri.parse(privacyUrlString);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {}
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so an unshown ad survives a return to this screen; after
        // an ad is shown the field is null, so a new one is requested.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sj8sgi2recec);

        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // An absent flag defaults to true: without a stored consent, ads are non-personalized.
        boolean storedNonPersonalized = prefs.getBoolean(consentPrefKey, true);
        if (storedNonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        Intent loaderIntent = getIntent();
        imageCode = loaderIntent.getStringExtra("Xvxkisv4b4nsqne");
        title = loaderIntent.getStringExtra("mzmytfmpugau");
        subtitle = loaderIntent.getStringExtra("udrity97");
        description = loaderIntent.getStringExtra("Kedqhi5agwz2zia");
        outputFileName = loaderIntent.getStringExtra("ghj6hlz");

        ImageView headerImage = findViewById(R.id.Koovqox296u);
        // The drawable is found by name at runtime from a prefix, imageCode and "a"; for imageCode
        // "3" the name is s5vn5uc77w3a.
        String resourceName = "s5vn5uc77w" + imageCode + "a";
        headerImage.setImageResource(
                getResources().getIdentifier(resourceName, "drawable", getPackageName()));

        titleView = findViewById(R.id.Di2oao3i);
        subtitleView = findViewById(R.id.Lu5xzeta);
        descriptionView = findViewById(R.id.giudnohbbshck);

        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);

        startButton = findViewById(R.id.Cofmjvnn);
        continueButton = findViewById(R.id.jt4fixacbtqmsb4);
        statusView = findViewById(R.id.Mntnlb89hzx);
        progressBar = findViewById(R.id.Pgpqqdrwgkl5);
        percentView = findViewById(R.id.hagzfahohy);

        // Continue stays hidden until the progress task's last post reveals it.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs off the UI thread and only simulates progress; it is not tied to the asset copy
        // started alongside it.
        Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                int randomDelay;
                // A 1726 ms pause before the first phase begins.
                SystemClock.sleep(1726);

                while (progress < 100) {
                    Random random = new Random();
                    // nextInt(425)+5 gives 5 to 429 ms per step, so 100 steps take between 0.5 s
                    // and 42.9 s, about 21.7 s on average.
                    randomDelay = random.nextInt(425) + 5;
                    progress++;
                    SystemClock.sleep(randomDelay);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.Djrouqjvmmuqv6o6));
                    }
                });

                // A pause between phases; progress is reset on this thread so the second loop
                // counts again from 0.
                SystemClock.sleep(1826);
                progress = 0;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getString(R.string.npx7vdqx));
                    }
                });

                while (progress < 100) {
                    Random random = new Random();
                    // Second phase: 5 to 369 ms per step, about 18.7 s on average over 100 steps.
                    randomDelay = random.nextInt(365) + 5;
                    progress++;
                    SystemClock.sleep(randomDelay);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentView.setText("100%");
                        // Reset on the UI thread after the final step, so a later Start begins
                        // from 0.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.w7fxisxqkwmjcxvg));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so a second press cannot start another progress thread while one runs;
                // Continue re-enables it.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.je6oejtlv));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                Thread progressThread = new Thread(progressTask);
                progressThread.start();

                // The copy runs on the UI thread while the progress thread sleeps.
                try {
                    // The asset name is imageCode followed by a string-resource suffix; the asset
                    // is written to private storage under outputFileName, replacing any earlier
                    // file of that name.
                    InputStream input = getAssets().open(
                            imageCode + getString(R.string.tcl5wobqe6ku2am));
                    try (FileOutputStream output = openFileOutput(outputFileName, MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Copies in 1 KB chunks until read reports the end of the stream.
                        while ((bytesRead = input.read(buffer)) > 0) {
                            output.write(buffer, 0, bytesRead);
                        }
                        input.close();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {}
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                // Resets the views and counter so Start can run a fresh cycle if the user comes
                // back to this screen.
                progress = 0;
                percentView.setText("");
                // Tells goToNextScreen, reached directly or after the ad is dismissed, to open
                // LoadingActivity.
                openNextScreen = true;
                showAdThenContinue();
            }
        });
    }
}
