/*
 * Animation listener that swaps the play button image on the slide show's current page when an
 * animation ends. Code 0 sets the invisible drawable, and any other code sets the white
 * play-circle icon. The start and repeat callbacks do nothing.
 */
package app.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.cyrotia.audioguide.ui.activities.SlideShowActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

public final class SlideShowAnimationListener implements Animation.AnimationListener {
    public final int action;
    public final SlideShowActivity slideShowActivity;

    public SlideShowAnimationListener(SlideShowActivity slideShowActivity, int action) {
        this.action = action;
        this.slideShowActivity = slideShowActivity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        switch (this.action) {
            case 0:
                MediaItemHolder currentPage = this.slideShowActivity.currentPage();
                // A missing page or play button is logged only on this hiding path; the showing
                // path below returns silently.
                if (currentPage == null || currentPage.playButton == null) {
                    Logger2.logError("SlideShowActivity", "holder=[" + currentPage + "] ==null OR holder.playBtn==null");
                    return;
                }
                currentPage.playButton.setImageResource(R.drawable.invisible);
                return;
            default:
                MediaItemHolder currentPage2 = this.slideShowActivity.currentPage();
                if (currentPage2 == null || currentPage2.playButton == null) {
                    return;
                }
                currentPage2.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                return;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
