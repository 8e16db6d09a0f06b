/*
 * Saves a spinner choice on the self-protection screen as a settings record. The mode given at
 * construction picks a fixed record id. Each selection builds a new SelfProtectionData with that
 * id, the selected position as text in param1 and "settings" in param5, and hands it to the
 * activity's pushHistory to insert or update. Because the id is fixed per mode, every selection on
 * one spinner sends the same id. Nothing is saved while pushHistory is null, and any exception
 * while building or storing is logged and swallowed.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.AdapterView;

import app.log.Logger2;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;

public final class SelfProtectionItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Set once at construction; it selects the record id for every later selection.
     */
    public final int mode;
    public final HotelInfoSelfProtectionActivity activity;

    public SelfProtectionItemSelectedListener(HotelInfoSelfProtectionActivity hotelInfoSelfProtectionActivity, int i) {
        this.mode = i;
        this.activity = hotelInfoSelfProtectionActivity;
    }

    /**
     * i is the selected adapter position; view and row id j are not used. For example, selecting
     * position 2 under mode 0 stores id item3_det1 with param1 "2".
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        int i2 = this.mode;
        HotelInfoSelfProtectionActivity hotelInfoSelfProtectionActivity = this.activity;
        // Mode to id: 0 and 1 give item3_det1 and item3_det2; 2 to 5 give item1_det1 through
        // item1_det4; 6 to 9 give item2_det1 through item2_det4; any other mode, negatives or 10
        // and up, gives item2_det5.
        switch (i2) {
            case 0:
                // A null pushHistory skips the save without any message, so a selection made at
                // that time is not stored later.
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData = new SelfProtectionData();
                        selfProtectionData.setId("item3_det1");
                        // Concatenating with the empty string turns the int position into decimal
                        // text, so position 0 becomes "0" and position 12 becomes "12".
                        selfProtectionData.setParam1("" + i);
                        // param5 holds "settings", the same topic string the list row puts under
                        // "topic" when it opens this screen.
                        selfProtectionData.setParam5("settings");
                        // The pushHistory field is read again at the call, so the save goes to
                        // whatever store the activity holds at that moment.
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData);
                    } catch (Exception e) {
                        // A failure is logged under the activity's tag and dropped; the spinner
                        // still shows the new choice even though it was not stored.
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e);
                    }
                }
                break;
            case 1:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData2 = new SelfProtectionData();
                        selfProtectionData2.setId("item3_det2");
                        selfProtectionData2.setParam1("" + i);
                        selfProtectionData2.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData2);
                    } catch (Exception e2) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e2);
                    }
                }
                break;
            case 2:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData3 = new SelfProtectionData();
                        selfProtectionData3.setId("item1_det1");
                        selfProtectionData3.setParam1("" + i);
                        selfProtectionData3.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData3);
                    } catch (Exception e3) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e3);
                    }
                }
                break;
            case 3:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData4 = new SelfProtectionData();
                        selfProtectionData4.setId("item1_det2");
                        selfProtectionData4.setParam1("" + i);
                        selfProtectionData4.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData4);
                    } catch (Exception e4) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e4);
                    }
                }
                break;
            case 4:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData5 = new SelfProtectionData();
                        selfProtectionData5.setId("item1_det3");
                        selfProtectionData5.setParam1("" + i);
                        selfProtectionData5.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData5);
                    } catch (Exception e5) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e5);
                    }
                }
                break;
            case 5:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData6 = new SelfProtectionData();
                        selfProtectionData6.setId("item1_det4");
                        selfProtectionData6.setParam1("" + i);
                        selfProtectionData6.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData6);
                    } catch (Exception e6) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e6);
                    }
                }
                break;
            case 6:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData7 = new SelfProtectionData();
                        selfProtectionData7.setId("item2_det1");
                        selfProtectionData7.setParam1("" + i);
                        selfProtectionData7.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData7);
                    } catch (Exception e7) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e7);
                    }
                }
                break;
            case 7:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData8 = new SelfProtectionData();
                        selfProtectionData8.setId("item2_det2");
                        selfProtectionData8.setParam1("" + i);
                        selfProtectionData8.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData8);
                    } catch (Exception e8) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e8);
                    }
                }
                break;
            case 8:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData9 = new SelfProtectionData();
                        selfProtectionData9.setId("item2_det3");
                        selfProtectionData9.setParam1("" + i);
                        selfProtectionData9.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData9);
                    } catch (Exception e9) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e9);
                    }
                }
                break;
            case 9:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData10 = new SelfProtectionData();
                        selfProtectionData10.setId("item2_det4");
                        selfProtectionData10.setParam1("" + i);
                        selfProtectionData10.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData10);
                    } catch (Exception e10) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e10);
                    }
                }
                break;
            // Covers every mode outside 0 to 9.
            default:
                if (hotelInfoSelfProtectionActivity.pushHistory != null) {
                    try {
                        SelfProtectionData selfProtectionData11 = new SelfProtectionData();
                        selfProtectionData11.setId("item2_det5");
                        selfProtectionData11.setParam1("" + i);
                        selfProtectionData11.setParam5("settings");
                        hotelInfoSelfProtectionActivity.pushHistory.insertOrUpdateSelfProtectionItem(selfProtectionData11);
                    } catch (Exception e11) {
                        Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e11);
                    }
                }
                break;
        }
    }

    /**
     * Clearing the selection stores nothing, so the last saved value for that id stays.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
