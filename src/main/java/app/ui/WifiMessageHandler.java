/*
 * Receives server request results on the given looper and moves WifiActivity through its login
 * screens. A message's what matches a ServerRequestType id and its obj carries the DataRequest;
 * each branch returns early when the request or response is missing, then stores results on the
 * activity. Some branches send the next request through the activity's handler, so that result
 * comes back here: a user load either leads to the provider screen or asks for identification
 * options, and a confirmed SMS triggers a fresh user request. A branch that sets nextState has the
 * activity switch screens once at the end.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.model.Business;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.SPoi;
import com.cyrotia.model.data.Rcond;
import com.cyrotia.model.data.Rlist;
import com.cyrotia.model.user.User;
import com.cyrotia.model.user.UserIdentification;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.WebResp;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.adapter.MultiAdapter;
import debug.DebugFlags;
import q6.Contact2;
import q6.WiTicket;
import tg.mob.datatools.DataManager;
import tg.mob.datatools.DataRequest;
import tg.mob.datatools.DataSource;
import tg.mob.datatools.HttpMethod;
import tg.mob.datatools.ObjectDbHelper;
import tg.mob.datatools.ResultCode;
import tg.mob.datatools.SyncResponseParser;

public final class WifiMessageHandler extends Handler {

    /**
     * Fields and views of this activity are read and written here, so the looper must be the
     * thread that owns those views.
     */
    public final WifiActivity wifiActivity;

    public WifiMessageHandler(WifiActivity wifiActivity, Looper looper) {
        super(looper);
        this.wifiActivity = wifiActivity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void handleMessage(Message message) {
        WifiActivity.log("handleMessage( " + message.what + " , " + message.arg1);
        DataRequest dataRequest = (DataRequest) message.obj;
        MenuScreen nextState = null;
        // Rebuilds providerList from scratch. User boxes replace DebugFlags.user, Contact2 boxes
        // are appended in order, and other box types are ignored.
        if (message.what == ServerRequestType.GETUSER.id) {

            if (dataRequest == null) {
                return;
            }
            if (dataRequest.dataBox == null || dataRequest.dataBox.getObjects() == null) {
                return;
            }

            wifiActivity.providerList = new ArrayList<>();
            for (ObjBox box : dataRequest.dataBox.getObjects()) {
                if (User.class.getSimpleName().equals(box.getType())) {
                    User user = (User) ObjBox.getPayload(box);
                    if (user != null) {
                        DebugFlags.print("setUser " + user.getId());
                        DebugFlags.user = user;
                    }
                } else if (Contact2.class.getSimpleName().equals(box.getType())) {
                    Contact2 contact2 = (Contact2) ObjBox.getPayload(box);
                    wifiActivity.providerList.add(contact2);
                }
            }
            // Agreements load only after the provider list has been rebuilt.
            WifiActivity.loadWifiAgreements(wifiActivity);

            // A user with at least one identification goes to the provider screen, and anyone else
            // is sent to SMS identification. If userActMap has entries while providerList is
            // empty, the branch returns and the screen stays as it is.
            if (DebugFlags.user != null && DebugFlags.user.getIdentifications() != null && DebugFlags.user.getIdentifications().size() != 0) {
                if (wifiActivity.providerList != null && DebugFlags.user != null && wifiActivity.userActMap.size() != 0) {
                    if (wifiActivity.providerList.size() <= 0) {
                        return;
                    }
                    Iterator iterator = wifiActivity.providerList.iterator();
                    if (iterator.hasNext()) {
                        Contact2 provider = (Contact2) iterator.next();
                    }
                    if (wifiActivity.providerList.size() <= 0) {
                        return;
                    }
                }
                nextState = MenuScreen.PROVIDERS;

            } else {
                // Marks the OPTIONS stage and requests the identification options with a GET that
                // carries the stored token. The reply arrives on this same handler as a
                // GETIDOPTIONS message.
                wifiActivity.selectedItem = SmsStage.OPTIONS;
                WifiMessageHandler handler = wifiActivity.handler;
                DataManager.adapter.getClass();
                SyncResponseParser parser = new SyncResponseParser(ServerRequestType.GETIDOPTIONS.id, handler);
                DataRequest request1 = new DataRequest();
                request1.url = "https://tours.example/rest/user/identify_get_options";
                parser.getRequests().append(request1);
                parser.method = HttpMethod.GET;
                DataManager.adapter.getClass();
                parser.token = HotelInfoPreferences.getToken();
                DataManager.submit(parser);
                // Returns without switching screens, since the screen changes only when the
                // options reply arrives.
                return;
            }
        } else if (message.what == ServerRequestType.GETIDOPTIONS.id) {

            if (dataRequest == null) {
                return;
            }

            // The only check is that availableOptions is present; the options are just logged, and
            // then the IDOPTIONS screen is shown.
            AbstractMap rwspGetIdOptions = dataRequest.response;
            if (rwspGetIdOptions == null || rwspGetIdOptions.get("availableOptions") == null) {
                return;
            }

            WifiActivity.log("Rwsp1 : " + rwspGetIdOptions.get("availableOptions").getClass());

            Object obj = rwspGetIdOptions.get("availableOptions");
            WifiActivity.log("Rwsp2 : " + obj);

            nextState = MenuScreen.IDOPTIONS;
        } else if (message.what == ServerRequestType.VALIDATESMS.id) {

            if (dataRequest == null) {
                return;
            }

            WebResp obj = dataRequest.response;
            if (obj == null) {
                return;
            }

            // With no errors, stores the identification, moves to the CONFIRM stage and clears the
            // field and retitles it with the SMS code prompt, so the received code can be typed
            // in. On errors, the stage stays unchanged.
            if (obj.getErrCount() == 0) {

                wifiActivity.identification = (UserIdentification) dataRequest.response.get("userIdentification");
                wifiActivity.selectedItem = SmsStage.CONFIRM;

                wifiActivity.formTopView.setText(AGApplication.appContext.getResources().getString(R.string.wi_sms_code));
                wifiActivity.formEdit.setText("");

                wifiActivity.refresh2();
            } else {
                WifiActivity.log("error happened1");
            }

        } else if (message.what == ServerRequestType.CONFIRMSMS.id) {

            if (dataRequest == null) {
                return;
            }
            WebResp obj = dataRequest.response;
            if (obj == null) {
                return;
            }

            if (obj.getErrCount() == 0) {

                wifiActivity.identification = (UserIdentification) dataRequest.response.get("userIdentification");

                // A status of 1 counts as identified. The identification state is cleared and the
                // user is requested again, so the GETUSER branch runs once more with the new
                // identification.
                if (wifiActivity.identification != null && wifiActivity.identification.getStatus() == 1) {
                    WifiActivity.log("sms identification is ok");


                    wifiActivity.switchAction(MenuScreen.NONE);
                    wifiActivity.identType = null;
                    wifiActivity.selectedItem = null;

                    {
                        // Request user object
                        WifiMessageHandler handler = wifiActivity.handler;
                        int requestType = ServerRequestType.GETUSER.id;
                        DataSource srcFlag = DataSource.REMOTE;

                        MultiAdapter manager = DataManager.adapter;

                        // Look up the locally stored user
                        ObjectDbHelper dbHelper = ObjectDbHelper.instance;
                        dbHelper.getClass();
                        ObjectDbHelper.log("getUser");
                        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                        // Looks up the stored User row for the saved user id and loads only the
                        // first match. The cursor is closed whether or not a row was found.
                        Cursor cursor = readableDatabase.rawQuery("SELECT id FROM objwatch where type=? and oid=?",
                                new String[]{"User", HotelInfoPreferences.getUserId()});
                        User user;
                        if (cursor == null || !cursor.moveToNext()) {
                            user = null;
                        } else {
                            String objectId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                            ObjectDbHelper.log("getUser has ID : " + objectId);
                            user = dbHelper.loadObject(User.class, objectId);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Log.d(DataManager.class.getSimpleName(), "requestUser: " + user);

                        DataManager.adapter.getClass();
                        // POST request that asks the server to clone objects of the USR group,
                        // filtered to type equal to "User".
                        SyncResponseParser dsp = DataManager.createRequest(handler, "https://tours.example/rest/ds/upd", HttpMethod.POST, null, requestType);

                        ObjBox userBox = new ObjBox();
                        ObjRq objRq = new ObjRq();
                        objRq.setCmd(ObjRq.CMD.clone);
                        // Enum.valueOf throws if the device language code is not a Language
                        // constant name.
                        objRq.setLang(Language.valueOf(Locale.getDefault().getLanguage()));
                        ObjGr group = new ObjGr();
                        group.setGroup(ObjGr.GROUP.USR);

                        Rcond rcond = new Rcond();
                        rcond.setName("type");
                        rcond.setType(Rcond.OPERATIONS.eq);
                        List<String> values = new ArrayList<>(Arrays.asList("User"));
                        rcond.setValues(values);

                        Rlist rlist = new Rlist();
                        rlist.setFilter(rcond);
                        group.setRlist(rlist);
                        List<ObjGr> groups = new ArrayList<>(Arrays.asList(group));
                        objRq.setGroups(groups);

                        DataBox dataBox = new DataBox();
                        dataBox.setObjRequest(objRq);
                        List<ObjBox> objects = new ArrayList<>(Arrays.asList(userBox));
                        dataBox.setObjects(objects);

                        // Relies on createRequest having added at least one request.
                        dsp.getRequests().get(0).dataBox = dataBox;

                        // srcFlag is REMOTE here, so this block is skipped and the request always
                        // goes to the server. With LOCAL, a cached user would be delivered as
                        // OKLOCAL without a network call.
                        if (user != null && (srcFlag == DataSource.LOC_REM || srcFlag == DataSource.LOCAL)) {
                            userBox.setType(User.class.getSimpleName());
                            userBox.setPayload(user);
                            if (srcFlag == DataSource.LOCAL) {
                                userBox.setStatus(0);
                                dsp.deliverResult(ResultCode.OKLOCAL, dsp.getRequests().get(0));
                                return;
                            }
                        }
                        dsp.getRequests().get(0).objRequest = dataBox.getObjRequest();
                        DataManager.submit(dsp);
                    }
                }

            } else {
                WifiActivity.log("error happened2");
            }
        } else if (message.what == ServerRequestType.GETHOTEL.id) {

            if (dataRequest == null) {
                return;
            }
            WebResp obj = dataRequest.response;
            if (obj == null) {
                return;
            }

            if (obj.getErrCount() == 0) {

                // Contact and POI are extracted only when a Business is found; otherwise they keep
                // their earlier values. The screen is refreshed either way when there are no
                // errors.
                wifiActivity.business = DataManager.extract(dataRequest.dataBox, Business.class);
                String text = "hotel ::  is null";
                if (wifiActivity.business != null) {
                    WifiActivity.log("hotel :: " + wifiActivity.business.getId());
                    wifiActivity._contact = DataManager.extract(dataRequest.dataBox, Contact.class);
                    wifiActivity.poi = DataManager.extract(dataRequest.dataBox, SPoi.class);

                    Contact2 contact2 = DataManager.extract(dataRequest.dataBox, Contact2.class);
                    WifiActivity.log(" mHotelContact = " + (wifiActivity._contact == null ? "NULL" : wifiActivity._contact.getId()));
                    text = " mHotelPoi = " + (wifiActivity.poi != null ? wifiActivity.poi.getId() : "NULL");
                }
                WifiActivity.log(text);
                wifiActivity.refresh2();
            } else {
                WifiActivity.log("error happened3");
            }
        } else if (message.what == ServerRequestType.GETWITICKET.id) {

            // Only logs the ticket result and never changes screens.
            WifiActivity.log("GETWITICKET :: ");
            if (dataRequest == null || dataRequest.response == null) {
                return;
            }

            WifiActivity.log("GETWITICKET ERRO " + dataRequest.response.getErrCount());
            if (dataRequest.response.getErrCount() == 0) {

                WiTicket ticket = (WiTicket) dataRequest.response.get("wiTicket");

                WifiActivity.log("ticket ok?");
            } else {
                WifiActivity.log("error happened2");
            }
        } else if (message.what == ServerRequestType.STOREWIFIAGREE.id) {

            if (dataRequest == null) {
                return;
            }
            WebResp obj = dataRequest.response;
            if (obj == null) {
                return;
            }

            // With no errors and a returned user, writes the user's JSON over the data column of
            // the stored User row with the same id, then shows the TICKETS screen. An update adds
            // no row if none matches.
            if (obj.getErrCount() == 0) {

                User receivedUser = (User) dataRequest.response.get("user");
                if (receivedUser == null) {
                    return;
                }
                WifiActivity.log("user is received, store it");

                // Overwrite the stored user object with the received one
                ObjectDbHelper dbHelper = ObjectDbHelper.instance;
                String userId = receivedUser.getId();
                dbHelper.getClass();
                Gson gson = ObjectDbHelper.obtainGson();
                String json;
                try {
                    json = gson.toJson(receivedUser);
                } finally {
                    // Returns the pooled Gson even if serialisation throws.
                    ObjectDbHelper.releaseGson(gson);
                }
                ContentValues values = new ContentValues();
                values.put("data", json);
                dbHelper.getWritableDatabase().update("objwatch", values, "type=? and id=?", new String[]{"User", userId});
                nextState = MenuScreen.TICKETS;

            } else {
                WifiActivity.log("error happened3");
            }
        }

        // Only branches that set nextState switch screens. Early returns and error paths leave the
        // current screen as it is.
        if ( nextState != null ) {
            wifiActivity.switchAction(nextState);
        }
    }
}
