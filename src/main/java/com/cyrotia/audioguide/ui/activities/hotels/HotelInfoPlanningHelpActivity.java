/*
 * Shows a help page before the planning notes screen, with a checkbox to skip it next time.
 * Checking the box stores a "doNotShow" preference, and on later visits onCreate sees it and opens
 * the planning screen right away before finishing. The rest of onCreate sets the toolbar title
 * from an optional extra, sizes paddings from 5% of the screen width, renders the help text as
 * HTML and enlarges the text on larger screens.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public class HotelInfoPlanningHelpActivity extends AGActionBarActivity
{
    /**
     * Set to true once the toolbar title has been applied in onCreate.
     */
    public boolean titleSet;

  public String activityTitle;

  public CheckBox dontShowCheckBox;

  //-----------------------------------------------------------------------------------------------

  public void goToPlanning(View button)
  {
    // The stored value is never compared. onCreate skips the help whenever the preference is
    // non-null.
    if (dontShowCheckBox.isChecked())
      AppPreferences.sInstance.setPreference("doNotShow", "yes");
    openActivityNode(".hotels.HotelInfoPlanningActivity", null);
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_hotel_planning_help);

    dontShowCheckBox = (CheckBox)findViewById(R.id.dontShowCheckBox);

    // The shared static metrics must be set before the padding size is computed below.
    AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();

    Bundle extras = getIntent().getExtras();
    if (extras!=null)
      activityTitle = extras.getString("activityTitle");

    // The title falls back to the plans string when the extra is missing or the intent has no
    // extras.
    String title = activityTitle!=null
                   ? activityTitle
                   : getResources().getString(R.string.plans);

    setupToolbar(title);

    titleSet = true;

    /*
     * Skip the help if the user asked not to show it again.
     */
    final String doNotShow = AppPreferences.sInstance.getStringPreference("doNotShow");
    // goToPlanning accepts a null button because it reads only the checkbox. finish() does not
    // return from onCreate, so the layout setup below still runs on the finishing activity.
    if (doNotShow!=null)
    {
      goToPlanning(null);
      finish();
    }

    final Configuration conf = getResources().getConfiguration();

    final ScrollView mainSV = (ScrollView)findViewById(R.id.emptyJournalSV);
    mainSV.setVisibility(View.VISIBLE);

    /*
     * Paddings are derived from 5% of the screen width.
     */
    int patchSize = (int)(AGActionBarActivity.displayMetrics.widthPixels *0.05);
    final LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.emptyJournalLayout);
    emptyLayout.setPadding(patchSize, patchSize/2, patchSize, patchSize);

    final ImageView cyroTiaLogo = (ImageView)findViewById(R.id.cyroTiaLogo);
    cyroTiaLogo.setPadding(0, 0, patchSize/2, patchSize/2);

    final TextView emptyNotebookText = (TextView)findViewById(R.id.emptyNotebookText);

    final String helpText = getString(R.string.planning_help_text);
    // Html.fromHtml turns the markup in the string resource into styled text for the TextView.
    final Spanned message = Html.fromHtml(helpText);
    emptyNotebookText.setText(message);

    emptyNotebookText.setPadding(0,0,0,patchSize);

    final TextView loginButton = (TextView)findViewById(R.id.loginButton);

    /*
     * Adapt to large screen
     */
    if (AGActionBarActivity.screenSize>0)
    {
      final TextView cyroTiaLogoLabel = (TextView)findViewById(R.id.cyroTiaLogoText);

      cyroTiaLogoLabel.setTextSize(32);
      emptyNotebookText.setTextSize(20);
      loginButton.setTextSize(28);
    }
  }
}
