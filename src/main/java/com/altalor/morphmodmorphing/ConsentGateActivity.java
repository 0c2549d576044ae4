/*
 * Decides at startup whether ads may be personalized, and stores that choice before opening
 * MainActivity. onCreate asks the Consent SDK for the status of the publisher id. Inside the EEA
 * or when the location is unknown, the returned status decides, and UNKNOWN opens the consent
 * form; elsewhere, personalized is stored. Each outcome handled here goes through
 * saveChoiceAndOpenMain, which writes the flag, starts MainActivity and finishes this screen.
 */
package com.altalor.morphmodmorphing;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentGateActivity extends AppCompatActivity {

    /**
     * Must match the other screens, which read this flag in onCreate.
     */
    public static final String prefsName = "enxy7uqheoyh";
    /**
     * Same key as AssetLoaderActivity, which reads it with a default of true.
     */
    private static final String consentPrefKey = "Eikporuhbjro";
    private ConsentForm consentForm;

    private void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.onzk6qaxa6zh)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());
                // A location outside the EEA skips the form and stores personalized.
                if (info.isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            saveChoiceAndOpenMain(false);
                            break;
                        case PERSONALIZED:
                            saveChoiceAndOpenMain(true);
                            break;
                    }
                } else {
                    saveChoiceAndOpenMain(true);
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // If the status cannot be fetched, ads fall back to non-personalized.
                saveChoiceAndOpenMain(false);
            }
        });
    }

    private void saveChoiceAndOpenMain(boolean personalized) {
        // The stored flag is true when ads must be non-personalized
        boolean nonPersonalized = !personalized;
        // commit writes synchronously, so the flag is saved before the next screen starts.
        getSharedPreferences(prefsName, MODE_PRIVATE)
                .edit()
                .putBoolean(consentPrefKey, nonPersonalized)
                .commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.ugcnx1urghi2));
        } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {}
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean isPersonalized) {
                        // Any status other than PERSONALIZED is stored as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveChoiceAndOpenMain(true);
                        } else {
                            saveChoiceAndOpenMain(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error stores non-personalized and moves on, so the user is not
                        // left on this screen.
                        saveChoiceAndOpenMain(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jgobjd8uazuhi);
        requestConsentStatus();
    }
}
