package browser;

/**
 * A screen that binds the custom-tabs service; TabsServiceConnection hands it the client.
 */
public interface TabsConnectionCallback {
}
