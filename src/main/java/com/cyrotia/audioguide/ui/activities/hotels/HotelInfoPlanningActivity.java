/*
 * Hosts a PlanningView for the user's planning notes and sends the back key, the cancel button and
 * the tick button through one handler. That handler first resolves an open edit dialog, and on
 * leaving the activity records "service:usernotes" as the last page.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.Bundle;
import android.view.View;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.vontobelcoaching.guide.R;

public class HotelInfoPlanningActivity extends AGActionBarActivity
{
  public PlanningView planningView;

  /**
   * An open text dialog is confirmed and the back press is consumed, so the activity stays. An
   * open day dialog is closed and the activity still leaves.
   */
  public final void handleBackPress()
  {
    /*
     * An open dialog is closed first.
     */
    if (planningView.active)
    {
      final EditTextDialog editTextDialog = planningView.editTextDialog;
      if (editTextDialog.active)
      {
        editTextDialog.confirm(null);
        return;
      }
      final EditDayDialog editDayDialog = planningView.editDayDialog;
      if (editDayDialog.active)
      {
        // The active flag is cleared before closeDialog runs, so the dialog counts as inactive
        // while it closes.
        editDayDialog.active = false;
        editDayDialog.closeDialog(null);
      }
    }
    // Reached unless a text dialog was just confirmed.
    super.onBackPressed();
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_planning_notes);

    planningView = (PlanningView)findViewById(R.id.planningView);
    // The view is activated before it is shown. The restore step below repeats this pair.
    planningView.setActive(true);
    planningView.setVisibility(View.VISIBLE);
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onDestroy()
  {
    super.onDestroy();

    // This runs on every destroy, including recreation after rotation, not only when the user
    // leaves.
    AppPreferences.sInstance.setLastPageId("service:usernotes");
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // After state restore, a visible planning view is activated again so that it keeps working.
    if (planningView.getVisibility()==View.VISIBLE)
    {
      planningView.setActive(true);
      planningView.setVisibility(View.VISIBLE);
    }
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onBackPressed()
  {
    handleBackPress();
  }

  //-----------------------------------------------------------------------------------------------

  public void onCancelButtonPressed(View button)
  {
    handleBackPress();
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onStop()
  {
    super.onStop();
  }

  //-----------------------------------------------------------------------------------------------

  public void onTickPressed(View button)
  {
    // Tick, cancel and back all share one path, so confirming the screen also resolves any open
    // dialog first.
    handleBackPress();
  }
}
