package app.factory;

/** Makes a new object each time. */
public interface ObjectFactory {
    Object create();
}
