/*
 * Drives the currency converter from a services cache that is written to the data directory before
 * the activity is created. It checks the source line, the default currency pair, conversions for a
 * valid and a non-numeric amount, and the swap button.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.data.AppData;

import environment.NetworkUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterActivityTest {
    @Test
    public void convertsWithCachedRatesAndSwaps() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // Both selections are cleared because AppData is process-wide, and a choice left by
        // another test would replace the defaults checked below.
        AppData.getInstance().setSelectedCurrencyFrom(null);
        AppData.getInstance().setSelectedCurrencyTo(null);
        // The services list as the services fragment caches it, with the converter's rates.
        String services = "[{\"slug\":\"currencyconverter\",\"title\":\"Currency\",\"description\":\"Rates\",\"galleryGradientBGColor\":\"#336699\",\"data\":{"
                + "\"currencies\":{\"EUR\":{\"title\":\"Euro\",\"rate\":\"1\"},\"CHF\":{\"rate\":\"0.95\"},"
                + "\"USD\":{\"title\":\"US Dollar\",\"rate\":\"1.1\"}},"
                + "\"currencyRegions\":{\"US\":\"USD\"},\"source\":\"ECB\",\"time\":\"2026-12-01\",\"baseCurrency\":\"CHF\"}}]";
        // Written before buildActivity, so the screen's setup finds the rates in
        // servicesCache.json.
        Files.write(new File(NetworkUtils.getDataDirectory(), "servicesCache.json").toPath(),
                services.getBytes(StandardCharsets.UTF_8));

        CurrencyConverterActivity screen = Robolectric.buildActivity(CurrencyConverterActivity.class).setup().get();
        assertEquals("ECB 2026-12-01", screen.sourceView.getText().toString());
        // USD is listed with its title and code, while CHF, which has no title in the data, is
        // listed by code alone; CHF is also the data's baseCurrency.
        assertEquals("US Dollar (USD)", screen.fromSpinner.getSelectedItem());
        assertEquals("CHF", screen.toSpinner.getSelectedItem());

        screen.amountInput.setText("11");
        // Rates are per euro: 11 USD / 1.1 = 10 EUR, and 10 × 0.95 = 9.50 CHF, shown with two
        // decimals.
        assertEquals("9.50", screen.resultView.getText().toString());
        screen.amountInput.setText("ten");
        // An amount that is not a number gives 0.00 rather than an error.
        assertEquals("0.00", screen.resultView.getText().toString());

        screen.swapButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("CHF", screen.fromSpinner.getSelectedItem());
        assertEquals("", screen.amountInput.getText().toString());
        screen.amountInput.setText("19");
        // After the swap the direction is reversed: 19 CHF / 0.95 = 20 EUR, and 20 × 1.1 = 22.00
        // USD.
        assertEquals("22.00", screen.resultView.getText().toString());
    }
}
