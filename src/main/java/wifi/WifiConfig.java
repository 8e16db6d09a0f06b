package wifi;

/**
 * The wifi configuration document that the wifi access tool loads, checks and saves as JSON.
 */
public class WifiConfig {
}
