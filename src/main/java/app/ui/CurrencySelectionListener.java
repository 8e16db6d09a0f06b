/*
 * Stores the currency picked in a spinner into the shared AppData, as the source currency for kind
 * 0 and as the target currency for any other kind. It then asks the converter activity to
 * recompute.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.CurrencyConverterActivity;

import java.util.ArrayList;
import java.util.List;

public final class CurrencySelectionListener implements AdapterView.OnItemSelectedListener {

   public final int kind;
   public final CurrencyConverterActivity activity;
   public final List currencies;

   public CurrencySelectionListener(CurrencyConverterActivity currencyConverterActivity, ArrayList arrayList, int kind) {
      this.kind = kind;
      activity = currencyConverterActivity;
      currencies = arrayList;
   }

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      // position indexes the stored list, so that list must be in the same order as the spinner's
      // items, and each entry must be a String.
      switch (kind) {
         case 0:
            AppData.getInstance().setSelectedCurrencyFrom((String) this.currencies.get(position));
            this.activity.updateResult();
            return;
         default:
            AppData.getInstance().setSelectedCurrencyTo((String) this.currencies.get(position));
            this.activity.updateResult();
      }
   }

   @Override
   public final void onNothingSelected(AdapterView adapterView) {
   }
}
