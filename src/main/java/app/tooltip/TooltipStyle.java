/*
 * Selects the blue or black drawable set applied by show().
 */
package app.tooltip;

public enum TooltipStyle
{
    BLUE, BLACK
}
