/*
 * Forwards every client check, server check and accepted-issuers query unchanged to the platform's
 * default X509 trust manager. The constructor builds a TrustManagerFactory with the default
 * algorithm and keeps the first X509TrustManager it returns as the delegate. owner and kind are
 * stored but never read in this class.
 */
package app.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of a server client: checks the chains the server presents against the system's
 * trusted certificates. kind 0 is the one given to the SSL context, kind 1 the one OkHttp cleans
 * chains with.
 */
public final class ServerTrustManager implements X509TrustManager {
    public final Object owner;
    public final int kind;
    private final X509TrustManager system;

    public ServerTrustManager(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("No system X509TrustManager");
            }
            system = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
