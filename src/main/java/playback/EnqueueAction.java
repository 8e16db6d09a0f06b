/*
 * Queues this action on the player, wrapped in a QueueEntry with index 0, unless an equal entry is
 * already present.
 */
package playback;


import app.audio.MediaAudioPlayer;

public final class EnqueueAction extends AbstractPlaybackAction {
    public EnqueueAction(MediaAudioPlayer mediaAudioPlayer, QueueItem queueItem) {
        super(mediaAudioPlayer, queueItem);
    }

    @Override
    public final void enqueue() {
        QueueEntry queueEntry = new QueueEntry(this, 0);
        // The player given to the constructor must be a d_2, or the cast throws
        // ClassCastException. Because entries compare through AbstractPlaybackAction.equals, a
        // second action for the same QueueItem is not added.
        androidx.appcompat.view.menu.d_2 controls = (androidx.appcompat.view.menu.d_2) this.player;
        if (controls.a.contains(queueEntry)) {
            return;
        }
        controls.a.add(queueEntry);
    }
}
