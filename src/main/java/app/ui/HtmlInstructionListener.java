/*
 * Turns navigation instruction events into the direction arrow shown by a BasePoiActivity. For
 * actionIds other than 0 and 1, each event is read as an InstructionEvent. The point's HTML
 * instructions supply an instruction code and a direction code, and that pair picks a TurnType for
 * the activity's arrow controller. Listeners with id 0 or 1 ignore every event.
 */
package app.ui;

import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.InstructionEvent;
import app.transport.TurnType;

import com.cyrotia.mtg.model.mobile.HtmlInstructions;

public final class HtmlInstructionListener implements ConnectionEventListener {
    public final BasePoiActivity owner;
    public final int actionId;

    public HtmlInstructionListener(BasePoiActivity owner, int actionId) {
        this.owner = owner;
        this.actionId = actionId;
    }

    @Override
    public final void onEvent(ConnectionEvent baseEvent) {
        switch (actionId) {
            case 0:
                break;
            case 1:
                break;
            default: {
                // The cast assumes that any event reaching a listener with this id is an
                // InstructionEvent; any other event type throws ClassCastException.
                HtmlInstructions htmlInstructions = ((InstructionEvent) baseEvent).point.getHtmlInstructions();
                BasePoiActivity basePoiActivity = owner;
                // Stays hidden unless a code pair below matches, so null instructions or unknown
                // codes send hidden to the arrow controller.
                TurnType turnType = TurnType.hidden;

                // 32 is a turn to the right, 48 a turn to the left
                if (htmlInstructions != null) {
                    // Codes 1 and 5 mean straight on, whatever the direction; codes 2, 3 and 4 are
                    // plain, hard and slight turns, and the direction code gives the side. For
                    // example, code 3 with direction 48 gives hard_left, while code 2 with a
                    // direction other than 32 or 48 leaves hidden.
                    switch (htmlInstructions.getInstructionCode()) {
                        case 1:
                            turnType = TurnType.forward;
                            break;
                        case 2:
                            switch (htmlInstructions.getDirectionCode()) {
                                case 32:
                                    turnType = TurnType.right;
                                    break;
                                case 48:
                                    turnType = TurnType.left;
                                    break;
                            }
                            break;
                        case 3:
                            switch (htmlInstructions.getDirectionCode()) {
                                case 32:
                                    turnType = TurnType.hard_right;
                                    break;
                                case 48:
                                    turnType = TurnType.hard_left;
                                    break;
                            }
                            break;
                        case 4:
                            switch (htmlInstructions.getDirectionCode()) {
                                case 32:
                                    turnType = TurnType.slight_right;
                                    break;
                                case 48:
                                    turnType = TurnType.slight_left;
                                    break;
                            }
                            break;
                        case 5:
                            turnType = TurnType.forward;
                            break;
                    }
                }

                basePoiActivity.arrowController.setState(turnType);
            }
        }
    }
}
