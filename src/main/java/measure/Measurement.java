package measure;

import widgets.SizeBehaviour;

/** What a widget asks to be measured with, and what the measurer answered. */
public final class Measurement {
    public SizeBehaviour horizontalBehaviour;
    public SizeBehaviour verticalBehaviour;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean needsSolverPass;
    public boolean useExisting;
}
