/*
 * Shows a two-way currency converter. Its rates come from a node's link parameters or from intent
 * extras, and the currencyconverter entry of the cached services JSON file overrides both.
 * onCreate gathers the rates into currencies, fills both spinners from the same lists of codes and
 * titles, and sets the chosen from and to codes in the AppData singleton. The spinner listeners,
 * the amount watcher and the swap button all lead to updateResult, which reads the amount field
 * and those stored codes and calls convertAmount. A services list fragment is added when cached
 * data or a network exists. Back first closes that list if it is open.
 */
package com.cyrotia.audioguide.ui.activities;

import util.StringUtils;

import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.ui.CurrencySelectionListener;
import app.ui.SearchTextWatcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.gson.internal.LinkedTreeMap;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.ServiceData;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class CurrencyConverterActivity extends AGActionBarActivity {
    /** The node whose link parameters hold the rates; null when the rates come as extras. */
    public String nodeId;
    public boolean bottomBarEnabled;

    public Spinner fromSpinner;
    public Spinner toSpinner;
    public EditText amountInput;
    public TextView resultView;
    public TextView sourceView;
    public ImageView swapButton;

    /**
     * Maps each currency code to a map holding its rate as a string under "rate" and an optional
     * "title". onCreate replaces this empty map with the loaded data, and its key order sets the
     * order of the spinner entries.
     */
    public Map currencies = new HashMap();
    /**
     * Both adapters are built on the same list of display titles, so a position means the same
     * currency in either spinner.
     */
    public ArrayAdapter fromAdapter;
    public ArrayAdapter toAdapter;

    /**
     * Converts through the common base of the rates: the amount is divided by the from rate and
     * multiplied by the to rate. For example, 100 with from rate "2" and to rate "3" gives 100 / 2
     * = 50, then 50 * 3 = 150. Returns 0 when either code is absent from currencies or the to rate
     * parses to zero.
     */
    public final double convertAmount(double amount, String fromCode, String toCode) {
        double convertedAmount = 0;
        if (currencies.containsKey(fromCode) && currencies.containsKey(toCode)) {
            if (Double.parseDouble((String) ((Map)(currencies.get(toCode))).get("rate")) != 0) {
                double eurAmount = amount / Double.parseDouble((String) ((Map)(currencies.get(fromCode))).get("rate"));
                convertedAmount = eurAmount * Double.parseDouble((String) ((Map)(currencies.get(toCode))).get("rate"));
            }
        }
        return convertedAmount;
    }

    /**
     * Uses the codes stored in AppData rather than the spinner positions, so the result follows
     * whatever codes were stored there last. Text that does not parse as a double, including the
     * empty field after a swap, shows 0.00. Results are formatted to two decimals in the default
     * locale, so 150 becomes 150.00.
     */
    public final void updateResult() {
        try {
            double amount = Double.parseDouble(amountInput.getText().toString());
            double result = convertAmount(amount, AppData.getInstance().getSelectedCurrencyFrom(),
                    AppData.getInstance().getSelectedCurrencyTo());
            resultView.setText(String.format("%.2f", result));
        } catch (NumberFormatException e) {
            resultView.setText(String.format("%.2f", 0.0));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        bottomBarEnabled = false;
        setContentView(R.layout.currency_converter);

        fromSpinner = findViewById(R.id.currencyFrom);
        toSpinner = findViewById(R.id.currencyTo);
        amountInput = findViewById(R.id.amount);
        resultView = findViewById(R.id.result);
        sourceView = findViewById(R.id.source);
        swapButton = findViewById(R.id.changePaces);

        // The nodeId extra decides below whether the rates come from the node or directly from the
        // extras.
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            nodeId = b.getString("nodeId", null);
        }
        // the toolbar is set up with its title (setTitleText alone finds no title view before it)
        setupToolbar(getResources().getString(R.string.currency_converter_title));

        // The services fragment is only created on a first start. After recreation the fragment
        // manager restores it, and the else branch looks it up by tag.
        if (savedInstanceState == null) {
            File cacheFile = new File(NetworkUtils.getDataDirectory() + File.separator
                    + "servicesCache.json");
            // The services list is only added when the cache file exists with content or the
            // network is available; otherwise showServicesButton is cleared.
            if ((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isNetworkAvailable()) {
                CommonServicesFragment servicesList = new CommonServicesFragment();
                servicesFragment = servicesList;
                // The fragment is given this activity and the cache file before the transaction is
                // committed.
                servicesList.activity = this;
                servicesList.cacheFile = cacheFile;
                FragmentManager fManager = getSupportFragmentManager();

                FragmentTransaction transaction = fManager.beginTransaction();
                transaction.add(R.id.serviceListContainer, servicesFragment, "777");
                transaction.commit();

            } else {
                showServicesButton = false;
            }
        } else {
            // The restored fragment is found by the same "777" tag used when adding it.
            // activity has to be set again because it pointed at the old activity. A missing
            // fragment is ignored.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception x) {}
        }

        String baseCurrency = null;
        Map<String, String> currencyRegions = null;
        String time = null;
        String source = null;

        if (nodeId != null) {
            Node n = AppData.getInstance().getNodeById(nodeId);
            if (n == null || n.getLink() == null || n.getLink().getParams() == null) {
                // Leaves the screen when the node, its link or the link parameters are missing.
                onBackPressed();
            } else {
                // The parameter values are cast without checks: currencies and currencyRegions are
                // taken as maps and the rest as strings.
                Map<String, Object> params = n.getLink().getParams();
                source = (String) params.get("source");
                baseCurrency = (String) params.get("defaultCurrencyTo");
                currencyRegions = (Map<String, String>)params.get("currencyRegions");
                currencies = (Map<String, String>)params.get("currencies");
                time = (String) params.get("time");
            }
        } else {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                source = extras.getString("source");
                baseCurrency = extras.getString("defaultCurrencyTo");
                time = extras.getString("time");
                // Without a nodeId the same five values are read from the extras under the same
                // keys, with the two maps coming back through getSerializable.
                currencyRegions = (Map<String, String>)extras.getSerializable("currencyRegions");
                currencies = (Map)extras.getSerializable("currencies");
            }
        }

        // The cached services JSON, when it can be read, overrides the values gathered above. Any
        // exception while opening, parsing or walking it is swallowed, so a missing file keeps the
        // node or extras values.
        try {
            File cacheFile = new File(NetworkUtils.getDataDirectory() + File.separator
                    + "servicesCache.json");
            FileInputStream fis = new FileInputStream(cacheFile);
            ServiceData[] services;
            try {
                services = ResourceProvider.getInstance()
                        .parseJson(fis, ServiceData[].class);
            } finally {
                // The stream is closed in finally so that a parse failure does not leave the file
                // open.
                fis.close();
            }
            for (ServiceData sd : services) {
                // load currency rates
                if (sd.getSlug().equals("currencyconverter")) {
                    Map<String, Object> configs = sd.getData();
                    LinkedTreeMap<String, Map> currencyConfig = (LinkedTreeMap<String, Map>)configs.get("currencies");
                    // An absent or empty currencies map keeps the earlier rates, while
                    // currencyRegions and source are overwritten even when the config lacks them.
                    if(currencyConfig != null && !currencyConfig.isEmpty()) {
                        currencies = currencyConfig;
                    }
                    currencyRegions = (LinkedTreeMap<String, String>)configs.get("currencyRegions");
                    Map<String, String> cityCurrencies = (Map<String, String>)configs.get("cityCurrencies");
                    source = ((String)configs.get("source"));
                    // The inner catch means a failure here still reaches the break. An example is
                    // a missing cityCurrencies map while a destination is set. time and the
                    // configured baseCurrency are already assigned by then.
                    try {
                        time = ((String) configs.get("time"));
                        baseCurrency = ((String) configs.get("baseCurrency"));
                        String currentDest = AppPreferences.sInstance.getDestinationIdOrNull();
                        // A currency listed for the current destination id replaces the configured
                        // base currency as the default target.
                        if (currentDest != null && cityCurrencies.get(currentDest) != null) {
                            baseCurrency = cityCurrencies.get(currentDest);
                        }
                    } catch (Exception e) {}
                    break;
                }
            }
        } catch (Exception e) {}

        // values holds the codes and valueTitles the labels at the same positions, so a spinner
        // position maps back to its code through values. A title "Swiss franc" for CHF is shown as
        // "Swiss franc (CHF)"; an empty or missing title shows the bare code.
        final ArrayList<String> values = new ArrayList(currencies.keySet());
        ArrayList<String> valueTitles = new ArrayList();
        for (String cur: values)
        {
            String title = (String)((Map)(currencies.get(cur))).get("title");
            if (title != null && !title.isEmpty()) {
                title += " (" + cur + ")";
                valueTitles.add(title);
            } else {
                valueTitles.add(cur);
            }
        }

        sourceView.setText(source + " " + time);

        // The from currency is only chosen when AppData has none, so an earlier choice carries
        // over. The device country code is looked up in currencyRegions first. Failing that, the
        // default locale's currency is used if it is among the loaded codes, otherwise EUR.
        if (AppData.getInstance().getSelectedCurrencyFrom() == null) {
            String locale = getResources().getConfiguration().locale.getCountry();
            if (currencyRegions != null && currencyRegions.containsKey(locale)) {
                AppData.getInstance().setSelectedCurrencyFrom(currencyRegions.get(locale));
            } else {
                Currency currentCurrency = NumberFormat.getCurrencyInstance().getCurrency();
                String currentCurrencyCode = currentCurrency.getCurrencyCode();
                if (!values.contains(currentCurrencyCode)) {
                    currentCurrencyCode = "EUR";
                }
                AppData.getInstance().setSelectedCurrencyFrom(currentCurrencyCode);
            }
        }

        if (AppData.getInstance().getSelectedCurrencyTo() == null) {
            // The to currency defaults to the base currency resolved above, which may be the
            // destination's city currency.
            AppData.getInstance().setSelectedCurrencyTo(baseCurrency);
        }

        fromAdapter = new ArrayAdapter<String>(
                this, R.layout.currency_dropdown_item, valueTitles);
        // Each listener gets the code list to turn a position into a code; the last argument is 0
        // for the from spinner and 1 for the to spinner.
        fromSpinner.setOnItemSelectedListener(new CurrencySelectionListener(this, values, 0));
        fromSpinner.setAdapter(fromAdapter);
        // The stored code is turned back into a spinner position through its index in values.
        fromSpinner.setSelection(values.indexOf(AppData.getInstance().getSelectedCurrencyFrom()));

        toAdapter = new ArrayAdapter<String>(
                this, R.layout.currency_dropdown_item, valueTitles);
        toSpinner.setOnItemSelectedListener(new CurrencySelectionListener(this, values, 1));
        toSpinner.setAdapter(toAdapter);
        toSpinner.setSelection(values.indexOf(AppData.getInstance().getSelectedCurrencyTo()));

        amountInput.addTextChangedListener(new SearchTextWatcher(this, 0));

        // Swapping exchanges the two codes in AppData, clears the amount, moves both spinners to
        // the new codes and recomputes. With the field now empty, updateResult shows 0.00.
        swapButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                String cur = AppData.getInstance().getSelectedCurrencyFrom();
                AppData.getInstance().setSelectedCurrencyFrom(AppData.getInstance().getSelectedCurrencyTo());
                AppData.getInstance().setSelectedCurrencyTo(cur);
                amountInput.setText("");
                fromSpinner.setSelection(values.indexOf(AppData.getInstance().getSelectedCurrencyFrom()));
                toSpinner.setSelection(values.indexOf(AppData.getInstance().getSelectedCurrencyTo()));
                updateResult();
            }
        });
    }

    /**
     * Records the last open screen: without a node the id is the bare class id, and with node "n1"
     * it becomes "class:.CurrencyConverterActivity:nodeId:n1".
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        String pageId;
        if (nodeId == null) {
            pageId = "class:.CurrencyConverterActivity";
        } else {
            pageId = "class:.CurrencyConverterActivity:nodeId:" + nodeId;
        }
        AppPreferences.sInstance.setLastPageId(pageId);
    }

    /**
     * While the services list is visible, back only hides it; otherwise the screen closes with the
     * move-back transition.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = findViewById(R.id.serviceListContainer);
        if (this.servicesFragment != null && this.servicesFragment.getView() != null) {
            if (this.servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListContainer != null) {
                hideServices();
                return;
            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }
}
