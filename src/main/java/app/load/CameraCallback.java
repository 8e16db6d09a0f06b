package app.load;

/** Key of one source a load request reads from. */
public final class CameraCallback {
    public final Object id;

    public CameraCallback(Object id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraCallback && ((CameraCallback) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
