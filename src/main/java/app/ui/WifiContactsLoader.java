/*
 * Fills the Wi-Fi contact list when run with kind 0, and refreshes the network list for any other
 * kind. Kind 0 loads every contact for the current destination, together with lookup maps of POIs,
 * networks and tickets. It keeps only the contacts that have at least one Wi-Fi entry and hands
 * everything to the activity's adapter.
 */
package app.ui;

import app.prefs.AppPreferences;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import tg.mob.datatools.ObjectDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class WifiContactsLoader implements Runnable {
    public final int kind;
    public final WifiActivity activity;

    public WifiContactsLoader(WifiActivity wifiActivity, int kind) {
        this.kind = kind;
        this.activity = wifiActivity;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                final ArrayList<Contact> contacts = new ArrayList<>();

                final HashMap poisById = new HashMap<>();
                final HashMap networksById = new HashMap<>();
                final HashMap ticketsById = new HashMap<>();
                // The list and the three maps are passed empty and read afterwards, so
                // loadContacts must fill them in place.
                ObjectDbHelper.instance.loadContacts(AppPreferences.sInstance.getDestinationId(), contacts, poisById, networksById, ticketsById);

                final WifiContactAdapter wifiContactAdapter = this.activity.ticketAdapter;
                contacts.size();
                poisById.size();
                networksById.size();
                ticketsById.size();
                Iterator<Contact> iterator;
                // A fresh list replaces the adapter's contacts before filtering, so earlier
                // entries are dropped. The maps are handed over by reference.
                wifiContactAdapter.contacts = new ArrayList<>();
                wifiContactAdapter.poisById = poisById;
                wifiContactAdapter.networksById = networksById;
                wifiContactAdapter.ticketsById = ticketsById;
                iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    final Contact contact = iterator.next();
                    // A contact with a null or empty Wi-Fi list is left out.
                    if (contact.getWifis() != null && contact.getWifis().size() != 0) {
                        wifiContactAdapter.contacts.add(contact);
                    }
                }
                // itemsById is cleared before the refresh, so nothing keyed to the previous
                // contacts remains.
                wifiContactAdapter.itemsById.clear();
                wifiContactAdapter.notifyDataSetChanged();
                return;
            default:
                WifiActivity.refreshNetList(this.activity);
        }
    }
}
