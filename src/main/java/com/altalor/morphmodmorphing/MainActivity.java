/*
 * Shows seven items on the main screen. Each item can be tapped through its layout or its button,
 * and either one records the item's id and four resource strings in fields and then tries to show
 * an interstitial ad. When that ad is dismissed, fails to show, or was never loaded,
 * AssetLoaderActivity is opened with those values as extras. Whenever no interstitial is held,
 * onResume shows a loading view, initializes MobileAds and requests one; when that request
 * finishes, successfully or not, the content appears and a banner is requested. A flag read in
 * onCreate and updated by the consent form from the options menu decides whether requests carry
 * the non-personalized "npa" extra.
 */
package com.altalor.morphmodmorphing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * loadingLayout is visible while an interstitial request is pending, and contentLayout is
     * visible otherwise, so the items cannot be tapped until the load callback runs.
     */
    private LinearLayout loadingLayout, contentLayout;
    private AdView bannerAdView;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show;
     * onResume starts a new load only while this is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Every click handler writes all five fields just before showInterstitial, and
     * startDetailActivity reads them later, possibly only after the ad is dismissed.
     */
    String selectedId, itemName, itemSubtitle, itemDetail, itemLink;
    /**
     * Name of the preferences file opened with MODE_PRIVATE both in onCreate and when a consent
     * choice is saved.
     */
    public static final String prefsName = "enxy7uqheoyh";
    /**
     * Key of the stored non-personalized flag; onCreate reads it with a default of true.
     */
    private static final String consentPrefKey = "Eikporuhbjro";
    private ConsentForm consentForm;
    /**
     * Read each time a banner or interstitial request is built, so a change applies only to
     * requests made afterwards.
     */
    private boolean personalizedAds;

    /**
     * Builds a consent form that offers both personalized and non-personalized options and points
     * to the privacy URL from a string resource. The form shows itself once loading finishes and
     * stores the user's choice when it closes.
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
                        // show() is called from this callback, which runs only after load() at the
                        // end of the method has completed, so the form is never shown before it
                        // has loaded.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                        // is saved as a non-personalized choice.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedAdsChoice(true);
                        } else {
                            savePersonalizedAdsChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the listener callbacks carry out every remaining step.
        consentForm.load();
    }

    // The stored flag is true when the user did not choose personalized ads.
    private void savePersonalizedAdsChoice(boolean personalized) {
        // Choosing PERSONALIZED gives personalized true and a stored value of false, which the
        // next onCreate reads back as personalizedAds true.
        boolean nonPersonalized = !personalized;
        personalizedAds = personalized;
        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        // commit() writes synchronously, so the choice is on disk before this method returns.
        sharedPreferences.edit().putBoolean(consentPrefKey, nonPersonalized).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The entries of this menu are handled by onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.fmcywq1sbq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // This item rebuilds and loads the consent form on every selection, and any exception
        // thrown while doing so is caught and ignored.
        if (itemId == R.id.wtcfjvowrb3) {
            // display consent form
            try {
                loadConsentForm();
            } catch(Exception e) {

            }
            return true;
        }
        // This item opens the privacy policy URL with ACTION_VIEW; if no app can handle it, the
        // exception from startActivity is caught and nothing is shown.
        if(itemId == R.id.xnvonrkskh) {
            // show privacy policy
            String url = getString(R.string.ugcnx1urghi2);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch(Exception e) {
            }
            return true;
        }

        // Every other item also returns true, which reports it as handled.
        return true;
    }

    /**
     * Called from both interstitial load callbacks, so one banner request is made for each
     * interstitial load attempt, whichever way that attempt ends.
     */
    private void loadBannerAd() {
        // This branch sends a request with no extras. The "npa" = "1" bundle is added only when
        // personalizedAds is false. loadInterstitialAd applies the same split, so keep the two
        // methods matching.
        if(personalizedAds) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdView.loadAd(adRequest);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
            bannerAdView.loadAd(adRequest);
        }


        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only after a successful load, and showInterstitial
                // hides it again before the screen is left.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });

    }

    /**
     * Builds the request with the same personalized or "npa" split as the banner and loads the
     * interstitial for the ad unit id taken from a string resource.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        }

        InterstitialAd.load(this,getString(R.string.Qdq16vvek6wg7kfum), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The loading view gives way to the content here and in onAdFailedToLoad, so the
                // items become tappable whatever the outcome of the load.
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The callback is attached before the ad can be shown, and both dismissal and a
                // failure to show lead on to startDetailActivity, so a tap always ends on the
                // detail screen.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startDetailActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed ad is not tried again; onResume loads a fresh one.
                        interstitialAd = null;
                        startDetailActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once the ad is shown so that an ad already used is not shown
                        // again and onResume loads a fresh one when the user comes back.
                        interstitialAd = null;
                    }
                });

                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // showInterstitial then goes straight to the detail screen.
                interstitialAd = null;
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });
    }

    /**
     * Hides the banner first; with no loaded interstitial, for example after a failed load, it
     * goes straight to the detail screen.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            startDetailActivity();
        }
    }

    /**
     * Sends the five fields under fixed extra keys; for example, a tap on the third item sends
     * selectedId "3" together with that item's four strings.
     */
    private void startDetailActivity() {
        Intent intent = new Intent(MainActivity.this, AssetLoaderActivity.class);
        intent.putExtra("Xvxkisv4b4nsqne", selectedId);
        intent.putExtra("mzmytfmpugau", itemName);
        intent.putExtra("udrity97", itemSubtitle);
        intent.putExtra("Kedqhi5agwz2zia", itemDetail);
        intent.putExtra("ghj6hlz", itemLink);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen. After the shown ad has cleared
        // the field, the loading view comes back and a new ad is requested, while an ad that is
        // still unshown is kept without reloading.
        if(interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // The interstitial is loaded only from the initialization callback, so no request is
            // made before MobileAds has finished initializing.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_MyTheme);

        // Runs before the first onResume, so the flag is set before any ad request is built.
        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        // A missing key reads as true (no consent given), so personalizedAds starts false and
        // requests carry "npa" until personalized ads are chosen. A choice saved later through
        // the consent form also sets the flag, for the next ad requests.
        if(sharedPreferences.getBoolean(consentPrefKey, true)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // These lookups must happen in onCreate because onResume, which follows it, toggles both
        // layouts at once.
        loadingLayout = findViewById(R.id.Tczvaorkoxsmkcx);
        contentLayout = findViewById(R.id.hhwxlfmbb08oc8plp);
        bannerAdView = findViewById(R.id.bannerAdView);

        // Each item has a layout and a button with identical handlers; changing an item's id or
        // strings means editing both handlers.
        ConstraintLayout itemLayout1 = findViewById(R.id.ffohagwuq35q8);
        itemLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored as a String, which is how startDetailActivity passes it as an
                // extra.
                selectedId = "1";
                itemName = getString(R.string.qbyhdld);
                itemSubtitle = getString(R.string.j7g8v1vwrmh0ztz);
                itemDetail = getString(R.string.Ds7dw4dl);
                itemLink = getString(R.string.Vybononx1za97f);

                showInterstitial();
            }
        });

        Button itemButton1 = findViewById(R.id.c182xtf);
        itemButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "1";
                itemName = getString(R.string.qbyhdld);
                itemSubtitle = getString(R.string.j7g8v1vwrmh0ztz);
                itemDetail = getString(R.string.Ds7dw4dl);
                itemLink = getString(R.string.Vybononx1za97f);

                showInterstitial();
            }
        });

        // Second item: the same pattern with id "2" and its own four strings.
        ConstraintLayout itemLayout2 = findViewById(R.id.E92rehxgi2nc8ffcg);
        itemLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "2";
                itemName = getString(R.string.Dlevslem4);
                itemSubtitle = getString(R.string.Waw2lyzyf1);
                itemDetail = getString(R.string.lnuwxqhr);
                itemLink = getString(R.string.Pkesjmf);

                showInterstitial();
            }
        });

        Button itemButton2 = findViewById(R.id.I0nq9zogyusjp);
        itemButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "2";
                itemName = getString(R.string.Dlevslem4);
                itemSubtitle = getString(R.string.Waw2lyzyf1);
                itemDetail = getString(R.string.lnuwxqhr);
                itemLink = getString(R.string.Pkesjmf);

                showInterstitial();
            }
        });

        // Third item, id "3"; as with the others, its layout and button must stay in step.
        ConstraintLayout itemLayout3 = findViewById(R.id.Cpmfk91aj69fre);
        itemLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "3";
                itemName = getString(R.string.trunkelzwkr);
                itemSubtitle = getString(R.string.yoqr7rsaogk);
                itemDetail = getString(R.string.wdglilkvapigb);
                itemLink = getString(R.string.Lavh3zkmsoxd);

                showInterstitial();
            }
        });

        Button itemButton3 = findViewById(R.id.Yo4fvm5pvfyxwn);
        itemButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "3";
                itemName = getString(R.string.trunkelzwkr);
                itemSubtitle = getString(R.string.yoqr7rsaogk);
                itemDetail = getString(R.string.wdglilkvapigb);
                itemLink = getString(R.string.Lavh3zkmsoxd);

                showInterstitial();
            }
        });

        // Fourth item, id "4".
        ConstraintLayout itemLayout4 = findViewById(R.id.nlbciavzqsopxlw);
        itemLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "4";
                itemName = getString(R.string.gncc98qvqfiucbqlw);
                itemSubtitle = getString(R.string.wbvqu0cqai);
                itemDetail = getString(R.string.pni64vq);
                itemLink = getString(R.string.Nzztivj8rz1);

                showInterstitial();
            }
        });

        Button itemButton4 = findViewById(R.id.bzjyh33yc);
        itemButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "4";
                itemName = getString(R.string.gncc98qvqfiucbqlw);
                itemSubtitle = getString(R.string.wbvqu0cqai);
                itemDetail = getString(R.string.pni64vq);
                itemLink = getString(R.string.Nzztivj8rz1);

                showInterstitial();
            }
        });

        // Fifth item, id "5".
        ConstraintLayout itemLayout5 = findViewById(R.id.pv4gbhuy4fwvaz);
        itemLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "5";
                itemName = getString(R.string.vechshkyzo);
                itemSubtitle = getString(R.string.Dwmnabhetlobq3a);
                itemDetail = getString(R.string.Jjlfgj42t);
                itemLink = getString(R.string.n0qsptmz);

                showInterstitial();
            }
        });

        Button itemButton5 = findViewById(R.id.Mphphjyxfy8z5rn);
        itemButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "5";
                itemName = getString(R.string.vechshkyzo);
                itemSubtitle = getString(R.string.Dwmnabhetlobq3a);
                itemDetail = getString(R.string.Jjlfgj42t);
                itemLink = getString(R.string.n0qsptmz);

                showInterstitial();
            }
        });

        // Sixth item, id "6".
        ConstraintLayout itemLayout6 = findViewById(R.id.Fa1nhzrryklbye);
        itemLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "6";
                itemName = getString(R.string.H2eimhu7bwpb);
                itemSubtitle = getString(R.string.Cuu9pmyxrsjuja);
                itemDetail = getString(R.string.vxruwrtl6vm);
                itemLink = getString(R.string.Gdewjqhkvxdz);

                showInterstitial();
            }
        });

        Button itemButton6 = findViewById(R.id.kvj1unnzmy);
        itemButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "6";
                itemName = getString(R.string.H2eimhu7bwpb);
                itemSubtitle = getString(R.string.Cuu9pmyxrsjuja);
                itemDetail = getString(R.string.vxruwrtl6vm);
                itemLink = getString(R.string.Gdewjqhkvxdz);

                showInterstitial();
            }
        });

        // Seventh and last item, id "7"; its button below repeats the same assignments before
        // calling showInterstitial.
        ConstraintLayout itemLayout7 = findViewById(R.id.mx7ee5ae34ycbcex);
        itemLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "7";
                itemName = getString(R.string.voyqlk8i);
                itemSubtitle = getString(R.string.Wgzngjn5tslptkq);
                itemDetail = getString(R.string.Zcfh9v6xty);
                itemLink = getString(R.string.okkczwejzqh);

                showInterstitial();
            }
        });

        // Button for the seventh item, a duplicate of the layout handler above.
        Button itemButton7 = findViewById(R.id.tbfzkb2it);
        itemButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = "7";
                itemName = getString(R.string.voyqlk8i);
                itemSubtitle = getString(R.string.Wgzngjn5tslptkq);
                itemDetail = getString(R.string.Zcfh9v6xty);
                itemLink = getString(R.string.okkczwejzqh);

                showInterstitial();
            }
        });
    }
}
