/*
 * Shows an item's image and three texts taken from the launching intent, runs a two-phase
 * simulated progress on a background thread, and then, after an interstitial ad, opens
 * AppPromoActivity with the same extras. Ad consent is read from shared preferences in onCreate
 * and rewritten by the consent form in the menu. The personalizedAds field it sets decides whether
 * banner and interstitial requests carry the non-personalized extra. onResume loads the
 * interstitial, and its load result, success or failure, then triggers the banner load. The
 * openResultOnFinish flag and the interstitialAd field together send both the continue button and
 * finish() through the ad before moving on or closing.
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Public so that other screens can open the same preferences file; the consent flag is kept in
     * it under CONSENT_KEY.
     */
    public static final String PREFS_NAME = "enxy7uqheoyh";
    private static final String CONSENT_KEY = "Eikporuhbjro";
    private ProgressBar progressBar;
    private TextView statusView;
    private TextView percentView;
    private Button startButton;
    private Button continueButton;
    /**
     * Written by the background progress thread and read by runnables posted to the main thread;
     * reset to 0 at the end of each run and by the continue button.
     */
    private int progress = 0;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there and may change views.
     */
    private Handler handler = new Handler();
    /**
     * True only after the continue button is pressed; goToNextScreen then opens AppPromoActivity
     * instead of finishing, and finish() clears it.
     */
    private boolean openResultOnFinish;

    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    String imageKey;
    String heading;
    String subheading;
    String detail;
    String outputFileName;
    /**
     * Non-null from a successful load until the ad is shown or fails to show; onResume loads a new
     * one whenever it is null.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;

    /**
     * Builds the form with both personalized and non-personalized options and shows it as soon as
     * it has loaded; the user's answer arrives in onConsentFormClosed.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL the exception is ignored and the builder receives
            // null.
            privacyUrl = new URL(getString(R.string.ugcnx1urghi2));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(LoadingActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including UNKNOWN, is saved as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void saveConsentChoice(boolean isPersonalized) {
        // Stores the inverse of the choice: personalized saves false, non-personalized saves true.
        // onCreate inverts it again, and the ad requests add "npa" only when personalizedAds is
        // false. The net effect is that a non-personalized choice sends "npa"=1.
        boolean nonPersonalized = !isPersonalized;
        // commit writes synchronously. The field follows the choice, as onCreate sets it, so the
        // next ad requests use it.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, nonPersonalized).commit();
        personalizedAds = isPersonalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fmcywq1sbq, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        // Same request shape as in loadInterstitialAd: no extras when personalized, otherwise an
        // AdMob extras bundle with npa set to 1.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays hidden until an ad arrives; showInterstitial and finish hide it
                // again.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // Called from onResume; both outcomes then load the banner, so the banner request waits
        // for the interstitial result.
        InterstitialAd.load(this, getString(R.string.g3gtdrpb2q54y), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The flag decides where to go next; when finish() showed the ad the flag
                        // is false, so this leads back into finish().
                        goToNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared so that finish() closes the screen instead of showing it again.
                        interstitialAd = null;
                        goToNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown so the same ad is not shown twice and onResume loads
                        // a fresh one.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    private void showInterstitial() {
        // Hidden before the full-screen ad; with no ad loaded the next screen opens at once.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNextScreen();
        }
    }

    private void goToNextScreen() {
        if (openResultOnFinish) {
            // Forwards the five extras received in onCreate under the same keys; this activity is
            // not finished here.
            Intent intent = new Intent(this, AppPromoActivity.class);
            intent.putExtra("Xvxkisv4b4nsqne", imageKey);
            intent.putExtra("mzmytfmpugau", heading);
            intent.putExtra("udrity97", subheading);
            intent.putExtra("Kedqhi5agwz2zia", detail);
            intent.putExtra("ghj6hlz", outputFileName);
            startActivity(intent);
        } else
            finish();
    }

    /**
     * Clears openResultOnFinish so the ad's dismissal finishes the activity instead of opening
     * AppPromoActivity. Example: with an ad loaded, finish() shows it, onAdShowedFullScreenContent
     * clears interstitialAd, dismissal calls goToNextScreen, which calls finish() again, and this
     * time the null check reaches super.finish().
     */
    @Override
    public void finish() {
        openResultOnFinish = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rppiayx0nnhd98j);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Nothing saved yet reads as true, which gives personalizedAds false and requests
        // with the "npa" extra.
        boolean nonPersonalized = prefs.getBoolean(CONSENT_KEY, true);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        imageKey = getIntent().getStringExtra("Xvxkisv4b4nsqne");
        heading = getIntent().getStringExtra("mzmytfmpugau");
        subheading = getIntent().getStringExtra("udrity97");
        detail = getIntent().getStringExtra("Kedqhi5agwz2zia");
        outputFileName = getIntent().getStringExtra("ghj6hlz");

        ImageView photoView = findViewById(R.id.Koovqox296u);
        String photoNamePrefix = "s5vn5uc77w";
        // With imageKey "3" the looked-up name is the prefix followed by 3b; getIdentifier returns
        // 0 when no drawable has that name, and a missing extra becomes the text null inside the
        // name.
        String photoName = photoNamePrefix + imageKey + "b";
        int photoIdentifier = getResources().getIdentifier(photoName, "drawable", getPackageName());
        photoView.setImageResource(photoIdentifier);

        titleView = findViewById(R.id.Di2oao3i);
        subtitleView = findViewById(R.id.Lu5xzeta);
        detailView = findViewById(R.id.giudnohbbshck);

        titleView.setText(heading);
        subtitleView.setText(subheading);
        detailView.setText(detail);

        startButton = findViewById(R.id.aqebg91pbficazo);
        continueButton = findViewById(R.id.jt4fixacbtqmsb4);
        statusView = findViewById(R.id.Mntnlb89hzx);
        progressBar = findViewById(R.id.Pgpqqdrwgkl5);
        percentView = findViewById(R.id.hagzfahohy);

        // Hidden until the second progress phase ends.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on the thread started by the start button, so it may sleep; every view change is
        // posted to handler. Phase one waits 1681 ms, then steps progress from 1 to 100 with
        // delays of 5 to 469 ms (nextInt(465) gives 0 to 464), about 23.7 s on average. Phase two
        // waits 1781 ms and steps again with delays of 5 to 349 ms, about 17.7 s.
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1681);
                int randomRange = 465;
                int minDelay = 5;
                while (progress < 100) {
                    int delay = new Random().nextInt(randomRange) + minDelay;
                    progress++;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        public void run() {
                            // Reads progress when it runs on the main thread, not when it was
                            // posted, so it shows the latest value.
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.haztt4qo0clhvvk));
                    }
                });
                SystemClock.sleep(1781);
                // Reset so the second loop counts from 0 again; the bar keeps showing 100 until
                // the first step of that loop is posted.
                progress = 0;
                handler.post(new Runnable() {
                    public void run() {
                        statusView.setText(getString(R.string.tbj9n2epz));
                    }
                });
                while (progress < 100) {
                    int delay = new Random().nextInt(345) + minDelay;
                    progress++;
                    SystemClock.sleep(delay);
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(progress + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        // Cleared on the main thread together with showing the continue button,
                        // which ends the run.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.Khliczg8lcw1zl));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that only one progress thread runs until the continue button enables
                // it again.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.Lpstgyquofgpcc1));
                statusView.setVisibility(View.VISIBLE);

                continueButton.setVisibility(View.INVISIBLE);

                Thread thread = new Thread(progressRunnable);
                thread.start();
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

                progress = 0;
                percentView.setText("");

                // Set before showInterstitial so that dismissing the ad, or having no ad, opens
                // AppPromoActivity.
                openResultOnFinish = true;
                showInterstitial();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the consent form; any exception while building or loading it is caught and
            // ignored.
            case R.id.wtcfjvowrb3:
                try {
                    loadConsentForm();
                } catch (Exception ex) {
                }
                return true;

            case R.id.xnvonrkskh:
                // Uses the same string resource as the consent form's privacy URL.
                Uri privacyPolicy = Uri.parse(getString(R.string.ugcnx1urghi2));
                try {
                    // Opens the link in whatever app handles ACTION_VIEW; if starting it throws,
                    // for example when no such app exists, the item still counts as handled.
                    startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicy));
                } catch (Exception ex) {
                }
                return true;

            default:
                // Unrecognised items are also reported as handled.
                return true;
        }
    }
}
