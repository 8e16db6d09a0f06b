/*
 * Holds the two queues the speech pipeline drains: pendingItems of SpeechRequest for POI and TTS
 * playback, and instructions of SpeechItem text. A new instruction is spoken at once when the
 * controller is idle and PoiPlayer is FREE; otherwise SpeechController.playNext picks it up later.
 * dispatchPending starts the head of pendingItems on each idle controller.
 */
package app.audio2;

import app.audio.SharedBus;
import app.audio.TtsSentenceSpeaker;
import app.web.ListenerRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class SpeechQueue
{
    public static SpeechQueue instance;

    public LinkedList pendingItems;
    public LinkedList instructions;

    public ArrayList idleControllers;
    public ArrayList pendingControllers;

    public static synchronized SpeechQueue getInstance()
    {
        if (instance == null)
        {
            final SpeechQueue instance = new SpeechQueue();
            // initialize all lists
            instance.pendingItems = new LinkedList();
            instance.instructions = new LinkedList();

            // add speech controller for POI execution
            final SpeechController poiController = SpeechController.getInstance();
            if (instance.idleControllers == null) {
                instance.idleControllers = new ArrayList();
            }
            instance.idleControllers.add(poiController);

            // add speech controller for instruction execution
            final SpeechController instructionController = SpeechController.getInstance();
            if (instance.pendingControllers == null) {
                instance.pendingControllers = new ArrayList();
            }
            instance.pendingControllers.add(instructionController);

            SpeechQueue.instance = instance;
        }
        return instance;
    }

    public final void enqueueInstruction(final SpeechItem item)
    {
        // drop the oldest pending instruction
        instructions.poll();

        // add this item to the queue
        if (instructions.add(item))
        {
            // loop over all controllers
            if (pendingControllers == null) {
                pendingControllers = new ArrayList();
            }
            final ArrayList controllers = pendingControllers;
            final Iterator itr = controllers.iterator();
            while (itr.hasNext())
            {
                final SpeechController controller = (SpeechController)itr.next();
                // if free
                if (controller.currentItem == null && (PlayerState.FREE == PoiPlayer.INSTANCE.state))
                {
                    final ListenerRegistry registry = SharedBus.sharedConfig;
                    // poll item
                    final String text = ((SpeechItem)SpeechQueue.getInstance().instructions.poll()).text;
                    registry.getClass();
                    // speak it
                    TtsSentenceSpeaker.getInstance().speak(text, 0, registry.typedHolder, "#instruction");
                }
            }
        }
    }

    /**
     * Only pending requests are dropped; a queued instruction and the request already playing
     * remain.
     */
    public final void clear() {
        pendingItems.clear();
    }

    /**
     * pendingItems must not be empty: with autoplay off, getFirst() throws on an empty list, and
     * with it on, startCurrent needs an item to poll.
     */
    public final void dispatchPending()
    {
        if (idleControllers == null) {
            idleControllers = new ArrayList();
        }
        final ArrayList controllers = idleControllers;
        final Iterator itr = controllers.iterator();
        while (itr.hasNext())
        {
            final SpeechController controller = (SpeechController)itr.next();
            // if controller is free
            if (controller.currentItem == null)
            {
                // check autoplay
                if (SpeechController.isAutoplayEnabled() ||
                    // in case autoplay is disabled, but when poi click is forced
                    ((SpeechRequest)getInstance().pendingItems.getFirst()).priority == SpeechPriority.FORCE)
                {
                    controller.startCurrent();
                }
            }
        }
    }
}
