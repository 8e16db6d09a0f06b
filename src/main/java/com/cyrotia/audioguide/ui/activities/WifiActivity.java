/*
 * Drives a tabbed Wi-Fi screen in which each tab is a panel, shown or hidden by `refresh2`
 * according to `currentAction`. `onCreate` binds every view and attaches numbered click listeners
 * that receive this activity. It then builds the message handler and the broadcast receiver, and
 * either sends a user request for the stored user id or switches to the login panel. The receiver
 * is registered in `onCreate` and `onResume` and unregistered in `onPause`; `receiverRegistered`
 * keeps those calls balanced. `onActivityResult` handles document results for the tools panel,
 * loading, inserting or saving the text of `inputEdit`.
 */
package com.cyrotia.audioguide.ui.activities;

import app.adapter.MultiAdapter;
import debug.DebugAction;
import debug.DebugFlags;
import app.prefs.AppPreferences;
import app.clicks.ActionReceiver;
import org.apache.commons.io.IOUtils;
import java.nio.charset.StandardCharsets;
import app.ui.MatchMode;
import app.ui.MenuScreen;
import app.ui.ServerRequestType;
import app.ui.SmsFormClickListener;
import app.ui.SmsStage;
import app.ui.WifiClickListener;
import app.ui.WifiContactAdapter;
import app.ui.WifiContactsLoader;
import app.ui.WifiMessageHandler;
import app.ui.WifiRecordAdapter;
import app.ui.WifiSmsClickListener;
import wifi.WifiConfig;
import wifi.WifiInetConn;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoLoginActivity;
import com.cyrotia.model.Business;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.SPoi;
import com.cyrotia.model.data.Rcond;
import com.cyrotia.model.data.Rlist;
import com.cyrotia.model.user.UserAct;
import com.cyrotia.model.user.UserIdentification;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.cyrotia.mtg.model.mobile.contact.Wifi;
import com.vontobelcoaching.guide.R;

import tg.mob.datatools.DataManager;
import tg.mob.datatools.DataRequest;
import tg.mob.datatools.ObjectDbHelper;
import tg.mob.datatools.RequestBatch;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Almost all state is held in public fields, and the listener, loader and adapter objects built in
 * `onCreate` are handed this activity.
 */
public class WifiActivity extends AGActionBarActivity {

    public static final int DEFAULT_VALUE = 0;

    public SmsStage selectedItem = null;
    /**
     * Built lazily on the first insert result in `onActivityResult` and cached for later ones.
     */
    public String byteOrderMark = null;

    /**
     * `hh` is the 12-hour field, and the pattern has no AM/PM marker. `SimpleDateFormat` is not
     * thread-safe, so this shared instance should be used from one thread.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_hhmmss");

    /**
     * Created on the main looper in `onCreate` and passed to `DataManager.createRequest` as the
     * handler for the user request.
     */
    public WifiMessageHandler handler;
    public ActionReceiver updateReceiver = null;
    /**
     * Mirrors whether `updateReceiver` is currently registered. It keeps `registerReceiver` from
     * running twice and keeps `unregisterReceiver` from running on a receiver that is not
     * registered, which Android rejects with an exception.
     */
    public boolean receiverRegistered = false;

    /**
     * `refresh2` shows the hotel panel only when this contact is non-null and has at least one
     * Wi-Fi entry, and `business` is also set.
     */
    public Contact _contact;
    public MultiAdapter helper;
    public SPoi poi;
    public Business business;
    public UserIdentification identification;
    public UserIdentification.ITYPE identType = null;
    /**
     * Selects the single menu panel that `refresh2` makes visible. When it is null, every menu
     * panel is hidden.
     */
    public MenuScreen currentAction;
    /**
     * Shown in the top text only while no user is known, then cleared, so it appears for one
     * refresh only.
     */
    public String pendingTitle = "";
    public List providerList = null;
    /**
     * Maps a `UserAct` name to the act. `loadWifiAgreements` clears and refills it.
     */
    public final HashMap userActMap = new HashMap<>();

    public TextView topText;
    public LinearLayout hotelPanel;
    public TextView hotelNameView;
    public TextView hotelDescView;
    public LinearLayout wifiListPanel;
    public LinearLayout loginPanel;
    public LinearLayout idOptionsPanel;
    public LinearLayout formPanel;
    public TextView formTopView;
    public EditText formEdit;
    public Button sendButton;
    public LinearLayout ticketsPanel;
    public TextView ticketsTitleView;
    public RecyclerView ticketListView;
    public WifiContactAdapter ticketAdapter;
    public LinearLayout userPanel;
    public LinearLayout identListPanel = null;
    public LinearLayout netsPanel;
    public RecyclerView netListView;
    public WifiRecordAdapter netAdapter;
    public LinearLayout providersPanel;
    public LinearLayout toolsPanel;
    public RadioButton regexRadio;
    public RadioButton witestRadio;
    public TextView regexpView;
    public TextView toolsMessageView;
    public EditText passwordEdit;
    public EditText inputEdit;
    public EditText regexpEdit;
    public Button regexpShowButton;
    public Button formatButton;
    public Button loadButton;
    public Button insertButton;
    public Button saveButton;
    public Button changeSaveButton;
    public Button clearLogButton;
    public Button connectButton;
    public TextView errorView;

    public LinearLayout optionsPanel;
    public EditText contactIdEdit;
    public EditText providerIdEdit;
    public CheckBox testModeCheck;
    public CheckBox ignoreWanCheck;
    public CheckBox fakeTicketCheck;
    public CheckBox fakeSmsCheck;
    public CheckBox writeLogCheck;


    /**
     * Every message from this activity goes to logcat under one tag, so they can be filtered
     * together.
     */
    public static void log(String text) {
        Log.d("WFACTW", text);
    }

    /**
     * Clears register mode before opening the hotel login screen. `finish()` removes this
     * activity, so Back does not return to it.
     */
    public void login(View v) {
        AppData.getInstance().setRegisterMode(false);
        startActivity(new Intent(this, HotelInfoLoginActivity.class));
        finish();
    }


    /**
     * Same flow as `login`, but sets register mode to true so the login screen is opened for
     * registration.
     */
    public void register(View v) {
        AppData.getInstance().setRegisterMode(true);
        startActivity(new Intent(this, HotelInfoLoginActivity.class));
        finish();
    }


    /**
     * The only shown way to change tabs. Every switch rebuilds the whole screen through
     * `refresh2`, not just the chosen panel.
     */
    public final void switchAction(MenuScreen action) {
        log("switchAction : " + (action == null ? "null" : action.name()));
        currentAction = action;
        refresh2();
    }

    /**
     * Static and given the activity explicitly. The map is cleared first, so a null or empty
     * provider list leaves `userActMap` empty.
     */
    public static void loadWifiAgreements(WifiActivity activity) {
        log("refreshWifiAgreements");
        activity.userActMap.clear();
        if (activity.providerList == null || activity.providerList.size() == 0) {
            return; // Nothing to do
        } else {
            List<String> names = new ArrayList<String>();
            Iterator iterator = activity.providerList.iterator();
            if (iterator.hasNext()) {
                // a non-empty provider list is not supported and fails here
                iterator.next();
                throw null;
            }
            List<UserAct> userActs = null;
            ObjectDbHelper db = ObjectDbHelper.instance;
            UserAct.UATYPE uatype = UserAct.UATYPE.WIFI;
            ObjectDbHelper.debugLog("getUserActs(");
            // Builds one `?` per name, so the bound arguments line up with the SQL. For names [a,
            // b], placeholders is "?,?" and args is [WIFI, a, b]: the first value binds `uatype=?`
            // and the rest bind the `IN` list. The quoted `buffer` only feeds the debug log.
            if (uatype != null && names.size() != 0) {
                StringBuffer buffer = new StringBuffer();
                StringBuffer placeholders = new StringBuffer();
                for (String name : names) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                        placeholders.append(",");
                    }
                    buffer.append("'" + name + "'");
                    placeholders.append("?");
                }
                ObjectDbHelper.debugLog("getUserActs = " + buffer);
                List<String> args = new ArrayList<String>();
                args.add(uatype.name());
                args.addAll(names);
                Cursor cursor = db.getReadableDatabase()
                        .rawQuery("SELECT ukey FROM prm_UserAct where uatype=? and name in ("
                                + placeholders + ")", args.toArray(new String[0]));
                if (cursor != null) {
                    ArrayList<String> ukeys = new ArrayList<String>();
                    ObjectDbHelper.traceQuery();
                    // Collects every `ukey` the query returns, then loads the full `UserAct`
                    // objects for those keys in one call.
                    while (cursor.moveToNext()) {
                        ukeys.add(cursor.getString(cursor.getColumnIndexOrThrow("ukey")));
                    }
                    ObjectDbHelper.debugLog(">>> listUkeys: " + ukeys);
                    userActs = db.loadUserActs(ukeys);
                }
            }
            // With no loaded acts, the map stays empty from the clear above.
            if (userActs == null || userActs.size() == 0) return;
            log("refreshWifiAgreements userActs=" + userActs.size());
            // If two acts share a name, the later one replaces the earlier in the map.
            for (UserAct ua : userActs) {
                activity.userActMap.put(ua.getName(), ua);
            }
        }
    }

    // Reloads the stored network records of the destination into the net list
    public static void refreshNetList(WifiActivity activity) {
        // Fills `map` with net records for the current destination id and passes it to the adapter
        // as `infoMap`. The list items themselves come from `DebugFlags.wifiNets`. The `clear()`
        // calls rely on `wifiMap` and `contactMap` having been created in `onCreate`, so this must
        // run after `onCreate`.
        HashMap map = new HashMap<>();
        ObjectDbHelper.instance.loadNetRecords(AppPreferences.sInstance.getDestinationId(), null, null, map, null);
        WifiRecordAdapter adapter = activity.netAdapter;
        adapter.items = DebugFlags.wifiNets;
        adapter.infoMap = map;
        adapter.wifiMap.clear();
        adapter.contactMap.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the screen from the current fields: top text, hotel panel, then each menu panel in
     * turn. Every menu panel has its own visibility branch, so exactly the one matching
     * `currentAction` is visible, or none when it is null.
     */
    public final void refresh2() {
        log("refresh()");

        if (DebugFlags.user == null) {
            topText.setText(pendingTitle);
            pendingTitle = "";
        } else {
            // Shows the user's first and last name and the identification count, or the word
            // "null" when the user has no identification list.
            topText.setText("User : "
                    + DebugFlags.user.getFirstName() + " " + DebugFlags.user.getLastName()
                    + ", (" + (DebugFlags.user.getIdentifications() == null ? "null" : DebugFlags.user.getIdentifications().size()) + ")"
            );
        }

        // Cleared on every refresh so repeated refreshes do not stack old rows.
        wifiListPanel.removeAllViews();

        if (business == null || _contact == null || _contact.getWifis() == null || _contact.getWifis().size() <= 0) {
            hotelPanel.setVisibility(View.GONE);
        } else {
            String text = "";
            // Running number used to label connection rows as "1)", "2)" and so on.
            int c = 1;
            for (Wifi w : _contact.getWifis()) {
                log("wifi " + w.getName());
                text += "Network : " + w.getName() + '\n';
                // The newline is appended only inside the non-null branch. With no `confwifi`, the
                // text reads "WIFI :  ? INET : " on one line.
                text += "WIFI : " + (w.getConfwifi() == null ? " ? " : w.getConfwifi().name() + '\n');
                text += "INET : ";
                // SELECT networks build a row per internet connection, NONE networks add "
                // direct", and any other type adds nothing. "??" is then appended after every
                // network regardless of type.
                if (w.getConftype() == Wifi.CONFTYPE.SELECT) {
                    if (w.getInetConns() == null || w.getInetConns().size() <= 0) {
                        text += "";
                    } else {
                        for (WifiInetConn ic : w.getInetConns()) {
                            LinearLayout row = new LinearLayout(this);
                            row.setOrientation(LinearLayout.VERTICAL);
                            row.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            TextView text2 = new TextView(this);
                            text2.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            text2.setTextColor(Color.BLACK);
                            String label = c + ")";

                            // connection rows are not supported and fail here
                            throw null;
                        }
                    }
                } else if (w.getConftype() == Wifi.CONFTYPE.NONE) {
                    text += " direct";
                }
                text += "??";
            }
            // The hotel title is always taken in English, or left empty when no POI is set.
            String title = poi == null ? "" : SPoi.getTitle(poi, Language.en);
            hotelNameView.setText(title);
            hotelDescView.setText(text);
            hotelPanel.setVisibility(View.VISIBLE);
        }
        if (currentAction == MenuScreen.LOGIN) {
            loginPanel.setVisibility(View.VISIBLE);
        } else {
            loginPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.IDOPTIONS) {
            idOptionsPanel.setVisibility(View.VISIBLE);
        } else {
            idOptionsPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.IDFORM) {
            // `sendButton` is made visible here but never hidden in the else branch. Only its
            // enclosing form panel is hidden.
            sendButton.setVisibility(View.VISIBLE);
            formPanel.setVisibility(View.VISIBLE);
        } else {
            formPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.TICKETS) {
            // The title shows the current time, so each refresh of this tab shows when it ran. The
            // loader, built with 0, is posted to the current thread's looper with a 1 ms delay, so
            // ticket loading starts after this refresh returns.
            ticketsTitleView.setText("TTT : " + new Date().toString());
            (new Handler()).postDelayed(new WifiContactsLoader(this, 0), 1);
            ticketsPanel.setVisibility(View.VISIBLE);
        } else {
            ticketsPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.USER) {
            // Lists the user's identifications numbered from 1, for example "1: <itype> ,
            // <mobile>". When there are none, the list is simply left empty.
            identListPanel.removeAllViews();
            if (DebugFlags.user == null || DebugFlags.user.getIdentifications() == null || DebugFlags.user.getIdentifications().size() <= 0) {
            } else {
                int j = 1;
                for (UserIdentification ui : DebugFlags.user.getIdentifications()) {
                    TextView nameView = new TextView(this);
                    String name = "" + j + ": " + ui.getItype() + " , " + ui.getMobile();
                    nameView.setText(name);
                    nameView.setTextColor(Color.BLACK);
                    identListPanel.addView(nameView);
                    j++;
                }
            }
            userPanel.setVisibility(View.VISIBLE);
        } else {
            userPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.WIFINETS) {
            // Same deferred-loading pattern as the tickets tab, with the loader built with 1.
            netListView.removeAllViews();
            netsPanel.setVisibility(View.VISIBLE);

            (new Handler()).postDelayed(new WifiContactsLoader(this, 1), 1);
        } else {
            netsPanel.setVisibility(View.GONE);
        }
        if (currentAction == MenuScreen.PROVIDERS) {
            log("refreshProviders");
            providersPanel.removeAllViews();
            // Content is added only when a user exists and the provider list is non-empty.
            // Otherwise the panel is shown empty.
            if (providerList != null && DebugFlags.user != null && providerList.size() > 0) {
                ArrayList listNotAgree = new ArrayList<>();
                Iterator iterator = providerList.iterator();
                if (iterator.hasNext()) {
                    // a non-empty provider list is not supported and fails here
                    iterator.next();
                    throw null;
                }
                log("listNotAgree.size() = " + listNotAgree.size());
                // If any provider still lacks agreement, a warning and an accept button (given the
                // pending list) are shown. Otherwise a single button is shown that uses the same
                // listener code as the go-to-Wi-Fi-list action.
                if (listNotAgree.size() > 0) {
                    TextView warningView = new TextView(this);
                    warningView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    warningView.setTextColor(Color.BLACK);
                    warningView.setText("To use our service in this city you should agree to all terms and conditions of the providers in the list");
                    providersPanel.addView(warningView);
                    Button goToWifiBtn = new Button(this);
                    goToWifiBtn.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    goToWifiBtn.setTextColor(Color.BLACK);
                    goToWifiBtn.setText("I read and accept all terms and coniditions");
                    goToWifiBtn.setOnClickListener(new c_2(5, this, listNotAgree));
                    providersPanel.addView(goToWifiBtn);

                } else {
                    Button goToWifiBtn = new Button(this);
                    goToWifiBtn.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    goToWifiBtn.setTextColor(Color.BLACK);
                    goToWifiBtn.setText("go to WIFI list");
                    goToWifiBtn.setOnClickListener(new WifiClickListener(this, 9));
                    providersPanel.addView(goToWifiBtn);

                }
            }

            providersPanel.setVisibility(View.VISIBLE);
        } else {
            providersPanel.setVisibility(View.GONE);
        }

        if (currentAction == MenuScreen.TOOLS) {
            // Both message views are reset on every visit. `toolErrorText`, set by a format check
            // in `onActivityResult`, is shown again only in WITEST mode.
            toolsMessageView.setText("");
            errorView.setText("");
            if (toolMode == MatchMode.WITEST) {
                if (toolErrorText != null) errorView.setText(toolErrorText);
                witestRadio.setChecked(true);
                regexRadio.setChecked(false);
                passwordEdit.setVisibility(View.VISIBLE);
                // In WITEST mode the password field is shown and the regexp button hidden; REGEXP
                // mode reverses this. Any other mode leaves both radios and views as they were.
                regexpShowButton.setVisibility(View.GONE);
            } else if (toolMode == MatchMode.REGEXP) {
                witestRadio.setChecked(false);
                regexRadio.setChecked(true);
                passwordEdit.setVisibility(View.GONE);
                regexpShowButton.setVisibility(View.VISIBLE);
            }
            toolsPanel.setVisibility(View.VISIBLE);
        } else {
            toolsPanel.setVisibility(View.GONE);
        }

        if (currentAction == MenuScreen.OPTIONS) {
            // The contact and provider id fields are filled from cached strings and are left
            // untouched when nothing is cached.
            String cntId = ObjectDbHelper.instance.getCacheObject(String.class, "OPTIONS_WIFI_CHTID");
            if (cntId != null) contactIdEdit.setText(cntId);
            String prvId = ObjectDbHelper.instance.getCacheObject(String.class, "OPTIONS_WIFI_PRVID");
            if (prvId != null) providerIdEdit.setText(prvId);
            testModeCheck.setChecked(DebugFlags.testMode);
            // The three test-only checkboxes are shown, and synced to their flags, only while test
            // mode is on. `writeLogCheck` is not updated here.
            if (DebugFlags.testMode) {
                ignoreWanCheck.setChecked(DebugFlags.ignoreWan);
                fakeTicketCheck.setChecked(DebugFlags.fakeTicket);
                fakeSmsCheck.setChecked(DebugFlags.fakeSms);
                ignoreWanCheck.setVisibility(View.VISIBLE);
                fakeTicketCheck.setVisibility(View.VISIBLE);
                fakeSmsCheck.setVisibility(View.VISIBLE);
            } else {
                ignoreWanCheck.setVisibility(View.GONE);
                fakeTicketCheck.setVisibility(View.GONE);
                fakeSmsCheck.setVisibility(View.GONE);
            }
            optionsPanel.setVisibility(View.VISIBLE);
        } else {
            optionsPanel.setVisibility(View.GONE);
        }


    }

    /**
     * One filter carries both action names, taken from the enum constant names, so a single
     * receiver handles net updates and connect events.
     */
    public final void registerReceiverOnce() {
        if (receiverRegistered) return;
        IntentFilter pushIntentFilter = new IntentFilter(DebugAction.TG_UPDATE_NETS.name());
        pushIntentFilter.addAction(DebugAction.TG_CONNECT_EVENT.name());
        registerReceiver(updateReceiver, pushIntentFilter);
        receiverRegistered = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with `onResume`, so the receiver only receives broadcasts while the activity is
        // in the foreground.
        if (receiverRegistered) {
            unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Also runs right after `onCreate`. The flag turns that second call into a no-op.
        registerReceiverOnce();
    }


    /**
     * Starts in WITEST. `refresh2` reads it to set the radio buttons and the password and regexp
     * views.
     */
    public MatchMode toolMode = MatchMode.WITEST;
    /**
     * Cleared at the start of each save result and set only when the format check fails.
     */
    public String toolErrorText = null;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log("onActivityResult " + requestCode + " , " + resultCode);
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        Uri uri = data.getData();
        log("Uri (" + requestCode + "): " + uri.toString() + " > " + uri.getPath());
        try {
            // Inserts the document's text at the current cursor of `inputEdit` instead of
            // replacing it.
            if (requestCode == 422) {
                String text;
                try (InputStream is = getContentResolver().openInputStream(uri)) {
                    text = IOUtils.toString(is, StandardCharsets.UTF_8);
                }
                Editable editable = inputEdit.getText();
                int pos = inputEdit.getSelectionStart();
                if (byteOrderMark == null) {
                    try {
                        // Encodes U+FEFF as UTF-8 and decodes it with the platform default
                        // charset. The `replace` below removes every occurrence of that string in
                        // the text, not only a leading one.
                        byteOrderMark = new String("\uFEFF".getBytes("UTF-8"));
                    } catch (Exception e) {
                    }
                }
                text = text.startsWith(byteOrderMark) ? text.replace(byteOrderMark, "") : text;
                editable.insert(pos, text);
            } else if (requestCode == 421) {
                String text;
                try (InputStream is = getContentResolver().openInputStream(uri)) {
                    text = IOUtils.toString(is, StandardCharsets.UTF_8);
                }
                inputEdit.setText(text);
                String path = uri.getPath();
                // `split` drops trailing empty strings, so "/x/y/" gives ["", "x", "y"] and the
                // file name is "y".
                String[] spath = path.split("/");
                String file = spath[spath.length - 1];
                regexpEdit.setText(file);
            } else if (requestCode == 423 || requestCode == 424) {
                String path = uri.getPath();
                String[] spath = path.split("/");
                String file = spath[spath.length - 1];
                log("file : " + file);
                String text = inputEdit.getText().toString();
                toolErrorText = null;
                if (requestCode == 424) {
                    try {
                        Gson gson = (new GsonBuilder()).setPrettyPrinting().create();
                        WifiConfig witest = gson.fromJson(text, WifiConfig.class);
                        passwordEdit.getText().toString();
                        // checking the configuration is not supported and fails here
                        throw null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        toolErrorText = "Wrong format " + ex.getMessage();
                    }
                }
                if (text != null) {
                    OutputStream os = getContentResolver().openOutputStream(uri);
                    // The text is written as explicit UTF-8, matching how the load branches read
                    // documents.
                    OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                    osw.write(text);
                    osw.flush();
                    osw.close();
                    os.close();
                }

                regexpEdit.setText(file);
            }

        } catch (Exception e) {
            // `refresh2` clears `errorView` whenever the tools tab is shown, so this message lasts
            // only until the next refresh.
            e.printStackTrace();
            errorView.setText("File error " + e.getMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_activity);
        // A single listener instance, built with code 8, is shared by all five tab views.
        WifiClickListener tabClickListener = new WifiClickListener(this, 8);
        (findViewById(R.id.wi_tab_tickets)).setOnClickListener(tabClickListener);
        (findViewById(R.id.wi_tab_nets)).setOnClickListener(tabClickListener);
        (findViewById(R.id.wi_tab_my)).setOnClickListener(tabClickListener);
        (findViewById(R.id.wi_tab_tools)).setOnClickListener(tabClickListener);
        (findViewById(R.id.wi_tab_options)).setOnClickListener(tabClickListener);

        topText = (TextView) findViewById(R.id.pnl_wi_toptxt);
        hotelPanel = (LinearLayout) findViewById(R.id.pnl_wi_hotel);
        hotelNameView = (TextView) findViewById(R.id.wi_htl_name);
        hotelDescView = (TextView) findViewById(R.id.wi_htl_descr);
        wifiListPanel = (LinearLayout) findViewById(R.id.wi_htl_wilist);
        loginPanel = (LinearLayout) findViewById(R.id.pnl_wi_login);
        (findViewById(R.id.btn_login)).setOnClickListener(new WifiClickListener(this, 10));
        (findViewById(R.id.btn_register)).setOnClickListener(new WifiClickListener(this, 11));
        idOptionsPanel = (LinearLayout) findViewById(R.id.pnl_wi_idoptions);
        ((TextView) findViewById(R.id.wi_idoptions_sms)).setOnClickListener(new SmsFormClickListener(this));
        formPanel = (LinearLayout) findViewById(R.id.pnl_wi_form);
        formTopView = (TextView) findViewById(R.id.wi_formtop);
        formEdit = (EditText) findViewById(R.id.wi_txt1);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new WifiSmsClickListener(this));
        // The ticket adapter is given an empty id map and this activity before it is attached to
        // its list.
        ticketAdapter = new WifiContactAdapter();
        ticketAdapter.itemsById = new HashMap<>();
        ticketAdapter.activity = this;
        ticketsPanel = (LinearLayout) findViewById(R.id.pnl_wi_tickets);
        ticketsTitleView = (TextView) findViewById(R.id.wi_tickets_ttl);
        ticketListView = (RecyclerView) findViewById(R.id.wi_ticketlist);
        ticketListView.setLayoutManager(new LinearLayoutManager(this));
        ticketListView.setAdapter(ticketAdapter);
        userPanel = (LinearLayout) findViewById(R.id.pnl_wi_user);
        identListPanel = (LinearLayout) findViewById(R.id.wi_identlist);
        netsPanel = (LinearLayout) findViewById(R.id.pnl_wi_nets);
        ((Button) findViewById(R.id.btn_wi_clean)).setOnClickListener(new WifiClickListener(this, 12));
        // All three maps are created here. `refreshNetList` clears two of them and replaces
        // `infoMap`.
        netAdapter = new WifiRecordAdapter();
        netAdapter.wifiMap = new HashMap<>();
        netAdapter.contactMap = new HashMap<>();
        netAdapter.connectionMap = new HashMap<>();
        netListView = (RecyclerView) findViewById(R.id.wi_netlist);
        netListView.setLayoutManager(new LinearLayoutManager(this));
        netListView.setAdapter(netAdapter);
        providersPanel = (LinearLayout) findViewById(R.id.pnl_wi_providers);
        toolsPanel = (LinearLayout) findViewById(R.id.pnl_wi_tools);


        ScrollView tScrollView = (ScrollView) findViewById(R.id.tools_scroll);
        WifiClickListener toolsClickListener = new WifiClickListener(this, 13);
        regexRadio = (RadioButton) findViewById(R.id.tools_sw_regex);
        regexRadio.setOnClickListener(toolsClickListener);
        witestRadio = (RadioButton) findViewById(R.id.tools_sw_witest);
        witestRadio.setOnClickListener(toolsClickListener);
        toolsMessageView = (TextView) findViewById(R.id.wi_tools_msg);
        passwordEdit = (EditText) findViewById(R.id.wi_tools_wipasswd);
        inputEdit = (EditText) findViewById(R.id.wi_tools_intxt);
        regexpEdit = (EditText) findViewById(R.id.wi_tools_rexp);
        regexpShowButton = (Button) findViewById(R.id.wi_tools_rexshow);
        formatButton = (Button) findViewById(R.id.wi_tools_format);
        loadButton = (Button) findViewById(R.id.wi_tools_load);
        insertButton = (Button) findViewById(R.id.wi_tools_insert);
        saveButton = (Button) findViewById(R.id.wi_tools_save);
        changeSaveButton = (Button) findViewById(R.id.wi_tools_chsave);
        clearLogButton = (Button) findViewById(R.id.wi_tools_cllog);
        connectButton = (Button) findViewById(R.id.wi_tools_cnct);
        errorView = (TextView) findViewById(R.id.wi_tools_err);
        errorView.setMovementMethod(new ScrollingMovementMethod());

        helper = new MultiAdapter(this, 27);

        regexpView = (TextView) findViewById(R.id.wi_tools_rexview);
        regexpShowButton.setOnClickListener(new WifiClickListener(this, 14));

        formatButton.setOnClickListener(new WifiClickListener(this, 0));
        loadButton.setOnClickListener(new WifiClickListener(this, 1));
        insertButton.setOnClickListener(new WifiClickListener(this, 2));
        clearLogButton.setOnClickListener(new WifiClickListener(this, 3));
        // Save and change-save share one listener instance.
        WifiClickListener clk = new WifiClickListener(this, 4);
        saveButton.setOnClickListener(clk);
        changeSaveButton.setOnClickListener(clk);
        connectButton.setOnClickListener(new WifiClickListener(this, 5));


        optionsPanel = (LinearLayout) findViewById(R.id.pnl_wi_options);
        contactIdEdit = (EditText) findViewById(R.id.wi_options_cntid);
        providerIdEdit = (EditText) findViewById(R.id.wi_options_prvid);
        testModeCheck = (CheckBox) findViewById(R.id.wi_options_testmode);
        ignoreWanCheck = (CheckBox) findViewById(R.id.wi_options_ignwan);
        fakeTicketCheck = (CheckBox) findViewById(R.id.wi_options_faketicket);
        fakeSmsCheck = (CheckBox) findViewById(R.id.wi_options_fakesms);
        writeLogCheck = (CheckBox) findViewById(R.id.wi_options_writelog);
        // One listener instance serves all five option checkboxes.
        WifiClickListener chkListener = new WifiClickListener(this, 6);
        testModeCheck.setOnClickListener(chkListener);
        ignoreWanCheck.setOnClickListener(chkListener);
        fakeTicketCheck.setOnClickListener(chkListener);
        fakeSmsCheck.setOnClickListener(chkListener);
        writeLogCheck.setOnClickListener(chkListener);
        Button testButton = (Button) findViewById(R.id.wi_options_save);
        testButton.setOnClickListener(new WifiClickListener(this, 7));

        handler = new WifiMessageHandler(this, Looper.getMainLooper());
        updateReceiver = new ActionReceiver(this, 8);
        registerReceiverOnce();

        // Go to login if no user is stored
        String uid = HotelInfoPreferences.getUserId();
        // With a stored user id, sends a GETUSER request for the current destination. The
        // request's payload gets a USR group filtered on `type` equal to "User". Without a user
        // id, the login panel is shown instead.
        if (uid != null && !uid.isEmpty()) {
            String extstayId = AppPreferences.sInstance.getDestinationId();
            RequestBatch batch = DataManager.createRequest(this.handler, ObjRq.CMD.clone, ServerRequestType.GETUSER.id, null, null, null, extstayId, false);
            // `createRequest` yields a batch whose first request carries the `ObjRq` payload. The
            // group is added to it before `send`, so the filter travels with the request.
            DataRequest dq = batch.getRequests().get(0);
            ObjRq or = (ObjRq) dq.payload;
            ObjGr og = new ObjGr();
            og.setGroup(ObjGr.GROUP.USR);
            Rcond rc = new Rcond();
            rc.setName("type");
            rc.setType(Rcond.OPERATIONS.eq);
            List values = new ArrayList(Arrays.asList(new String[]{"User"}));
            rc.setValues(values);
            Rlist rl = new Rlist();
            rl.setFilter(rc);
            og.setRlist(rl);
            or.getGroups().add(og);
            DataManager.send(batch);
        } else {
            switchAction(MenuScreen.LOGIN);
        }
    }// onCreate

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The action-bar home button closes this screen. Every other item is passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
