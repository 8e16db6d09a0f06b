/*
 * Dispatches clicks on the Wi-Fi activity's controls by the action code fixed at construction.
 * Each branch reads or updates shared state on that activity: its edit fields, toolErrorText,
 * toolMode and refresh2. Branches validate pasted JSON as a WifiConfig, launch document pickers
 * for load, insert and save, toggle static debug flags, persist tool options in the object cache,
 * switch menu tabs and run a regex over the input. Code that shows toolErrorText must read it
 * after onClick returns, since the validating branches reset it to null first.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import util.StringUtils;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.vontobelcoaching.guide.R;
import debug.DebugFlags;
import wifi.WifiConfig;
import tg.mob.datatools.ObjectDbHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiClickListener implements View.OnClickListener {

    public final int action;
    public final WifiActivity activity;

    public WifiClickListener(WifiActivity activity, int id) {
        action = id;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (action) {
            case 0:
                WifiActivity.log("wi_format: ");
                activity.toolErrorText = null;
                // Parsing and validation share one try block, so malformed JSON and a failed
                // validate both end as "Wrong format " plus the exception message. Success leaves
                // the text null.
                try {
                    String data = activity.inputEdit.getText().toString();
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
                    WifiConfig inst = gson.fromJson(data, WifiConfig.class);
                    StringUtils.validate(inst);

                    activity.toolErrorText = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    activity.toolErrorText = "Wrong format " + ex.getMessage();
                }
                break;
            case 1:
                WifiActivity.log("wi_load: ");

                // Loading and inserting both open a text document picker and differ only in
                // request code, 421 or 422, so each result comes back tagged with its own code.
                Intent loadIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                loadIntent.addCategory(Intent.CATEGORY_OPENABLE);
                loadIntent.setType("text/*");
                activity.startActivityForResult(loadIntent, 421);
                break;
            case 2:
                WifiActivity.log("wi_insert: ");

                Intent insertIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                insertIntent.addCategory(Intent.CATEGORY_OPENABLE);
                insertIntent.setType("text/*");
                activity.startActivityForResult(insertIntent, 422);
                break;
            case 3:
                WifiActivity.log("wi_clean_log: ");

                activity.errorView.setText("");
                break;
            case 4:
                WifiActivity.log("wi_save: " + view);

                String regex = activity.regexpEdit.getText().toString();
                activity.toolErrorText = null;
                int requestCode = 423;
                // Only the change-save button validates first. A bad config returns before any
                // picker opens, while a good one switches the request code from 423 to 424.
                if (view == activity.changeSaveButton) {
                   WifiActivity.log("check first");
                    try {
                        String data = activity.inputEdit.getText().toString();
                        // Pretty printing only affects output, so parsing here behaves the same as
                        // in the format branch.
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create(); //no pretty printer
                        WifiConfig inst =  gson.fromJson(data, WifiConfig.class);
                        StringUtils.validate(inst);

                        activity.toolErrorText = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activity.toolErrorText = "Wrong format " + ex.getMessage();
                    }

                    if (activity.toolErrorText != null)
                        return;
                    requestCode = 424;
                }


                // The regexp field doubles as the suggested file name. An empty field falls back
                // to Scenario-NONET_ plus the current time formatted by the activity's date format
                // plus .txt.
                if (regex == null || regex.length() == 0) {
                    regex = "Scenario-NONET_" + activity.dateFormat.format(new java.util.Date()) + ".txt";
                }

                Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*")
                        .putExtra(Intent.EXTRA_TITLE, regex);
                activity.startActivityForResult(saveIntent, requestCode);
                break;
            case 5:
                WifiActivity.log("wi_tools: " + activity.toolMode);

                activity.toolErrorText = null;
                if (activity.toolMode == MatchMode.WITEST) {
                    String data = activity.inputEdit.getText().toString();
                    String pp = activity.passwordEdit.getText().toString();
                    String mch = ObjectDbHelper.instance.getCacheObject(String.class, "OPTIONS_WIFI_CHTID");
                    String mpr = ObjectDbHelper.instance.getCacheObject(String.class, "OPTIONS_WIFI_PRVID");

                    WifiActivity.log("ERR : NO params");
                    activity.toolErrorText =  "ERR : NO params";
                }
                break;
            case 6:
                // Every view wired to this action must be a CheckBox, or the cast throws. The
                // view's identity decides which static debug flag takes the checked state.
                final boolean checked = ((CheckBox) view).isChecked();

                if (view == activity.testModeCheck) {
                    DebugFlags.testMode = checked;
                } else if (view == activity.ignoreWanCheck) {
                    DebugFlags.ignoreWan = checked;
                } else if (view == activity.fakeTicketCheck) {
                    DebugFlags.fakeTicket = checked;
                } else if (view == activity.fakeSmsCheck) {
                    DebugFlags.fakeSms = checked;
                } else if (view == activity.writeLogCheck) {
                    // Log writing is switched on by installing the activity's helper and off by
                    // clearing it to null.
                    DebugFlags.helper = (checked ? activity.helper : null);
                }
                activity.refresh2();
                break;
            case 7:
                // Provider and contact ids are stored under the same cache keys that the tools
                // branch reads back.
                String pp = activity.providerIdEdit.getText().toString();
                if (pp != null)
                    ObjectDbHelper.instance.putCacheObject2(pp, "OPTIONS_WIFI_PRVID");
                String mch = activity.contactIdEdit.getText().toString();
                if (mch != null)
                    ObjectDbHelper.instance.putCacheObject2(mch, "OPTIONS_WIFI_CHTID");
                break;
            case 8:
                WifiActivity.log("SWT : " + view.getId());

                MenuScreen ms = null;
                // Each tab id maps to one menu screen. An unmatched id switches nothing, but
                // refresh2 still runs.
                if (view.getId() == R.id.wi_tab_tickets) {
                    ms = MenuScreen.TICKETS;
                    activity.switchAction(ms);
                } else if (view.getId() ==  R.id.wi_tab_nets) {
                    ms = MenuScreen.WIFINETS;
                    activity.switchAction(ms);
                } else if (view.getId() ==  R.id.wi_tab_my) {
                    ms = MenuScreen.USER;
                    activity.switchAction(ms);
                } else if (view.getId() ==  R.id.wi_tab_tools) {
                    ms = MenuScreen.TOOLS;
                    activity.switchAction(ms);
                } else if (view.getId() ==  R.id.wi_tab_options) {
                    ms = MenuScreen.OPTIONS;
                    activity.switchAction(ms);
                }

                activity.refresh2();
                break;
            case 9:
                // Hides the clicked view and jumps to the Wi-Fi networks screen.
                view.setVisibility(View.INVISIBLE);
                MenuScreen msb = MenuScreen.WIFINETS;
                activity.switchAction(msb);
                break;
            case 10:
                activity.login(null);
                break;
            case 11:
                activity.register(null);
                break;
            case 12:
                WifiActivity.log("btn_wi_clean");

                // Replaces the shared network list with an empty one before redrawing the list.
                DebugFlags.wifiNets = new ArrayList<>();
                new Hashtable<>();

                WifiActivity.refreshNetList(activity);
                break;
            case 13:
                WifiActivity.log("SWT : " + view.getId());

                if (view.getId() == R.id.tools_sw_regex) {
                    activity.toolMode = MatchMode.REGEXP;
                } else if (view.getId() == R.id.tools_sw_witest) {
                    activity.toolMode = MatchMode.WITEST;
                }

                // toolMode keeps its previous value when the id matches neither switch, and it may
                // still be null. Only a set mode is saved, by its enum name, under the tool key.
                if (activity.toolMode != null) {
                    ObjectDbHelper.instance.putCacheObject2(activity.toolMode.name(), "TMP_WIFI_TOOL");
                }

                activity.refresh2();
                break;
            default:
                WifiActivity.log("wi_tools: " + activity.toolMode);

                // Collects capture group 1 of every match, one per line, and matching ignores
                // case, Unicode letters included. For example, pattern (\w+)=1 over "a=1 b=1"
                // yields "a\nb\n". A pattern without a group makes group(1) throw, and an invalid
                // pattern fails to compile. Both are only logged and leave regexpView unchanged.
                if (activity.toolMode == MatchMode.REGEXP) {
                    try {

                        String data = activity.inputEdit.getText().toString();
                        String regStr = activity.regexpEdit.getText().toString();
                        Pattern reg = Pattern.compile(regStr, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

                        Matcher m = reg.matcher(data);
                        String res = "";
                        while (m.find()) {
                            String cur = m.group(1);
                            res += cur + "\n";
                        }

                        activity.regexpView.setText(res);
                    } catch (Exception ex) {
                        WifiActivity.log("REX : " + ex.getMessage());
                    }
                }
        }
    }
}
