/*
 * Shows the generic something-went-wrong toast on the CustomHolderMessagesActivity held as the
 * ActionHandler's target. Every mode shows the same toast.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import app.actions.ActionHandler;
import views.ViewInflater;
import com.vontobelcoaching.guide.R;

public final class ErrorToastRunnable implements Runnable {
   public final int mode;
   public final ActionHandler holder;

   public ErrorToastRunnable(ActionHandler holder, int mode) {
      this.mode = mode;
      this.holder = holder;
   }

   @Override
   public final void run() {
      switch (this.mode) {
      case 0:
         // holder.target must be a CustomHolderMessagesActivity, or the cast throws when the
         // runnable runs.
         ViewInflater.showToast((CustomHolderMessagesActivity) this.holder.target, R.string.something_went_wrong);
         return;
      case 1:
         ViewInflater.showToast((CustomHolderMessagesActivity) this.holder.target, R.string.something_went_wrong);
         return;
      default:
         ViewInflater.showToast((CustomHolderMessagesActivity) this.holder.target, R.string.something_went_wrong);
         return;
      }
   }
}
