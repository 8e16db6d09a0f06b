/*
 * Sends the questions activity back through onBackPressed whenever the dialog it watches is
 * dismissed, for every stage value.
 */
package app.ui;

import android.content.DialogInterface;

import com.cyrotia.audioguide.ui.activities.QuestionsActivity;

public final class QuestionsDismissListener implements DialogInterface.OnDismissListener{

  /**
   * Stage passed by the caller. Every value, including 0 and 1, leads to the same back navigation.
   */
  public final int stage;
  public final QuestionsActivity activity;

  public QuestionsDismissListener(QuestionsActivity aClass, int stage) {
    this.stage = stage;
    this.activity = aClass;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (stage) {
      case 0:
          activity.onBackPressed();
          break;
      case 1:
          activity.onBackPressed();
          break;
      default:
          activity.onBackPressed();
          break;
    }
  }
}
