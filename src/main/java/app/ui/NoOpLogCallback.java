package app.ui;

/**
 * {@link TitleListener} implementation that does nothing.
 */
public final class NoOpLogCallback implements TitleListener {
    /**
     * Every title is ignored, null included.
     */
    @Override
    public void setHeaderTitle(final String src) {
    }
}
