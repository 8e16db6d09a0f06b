package app.visitors;

/**
 * The screen that lists the visitors; their rows report changes to it so it can refresh.
 */
public interface VisitorsActivityRef {
}
