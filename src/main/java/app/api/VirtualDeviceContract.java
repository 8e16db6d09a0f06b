package app.api;

/**
 * The part of a contract that concerns virtual devices.
 */
public interface VirtualDeviceContract {
}
