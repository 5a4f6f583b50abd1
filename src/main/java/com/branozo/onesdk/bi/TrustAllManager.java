/*
 * X509TrustManager that passes each check to the first X509 trust manager the default
 * TrustManagerFactory gives for the system trust store. A static helper installs a TLS socket
 * factory built from those platform managers as the default for HttpsURLConnection. The instance
 * resolves its delegate once in its constructor, and the helper resolves its managers once and
 * keeps them in a static field.
 */
package com.branozo.onesdk.bi;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    private final static X509Certificate[] NO_ISSUERS = new X509Certificate[0];

    private final X509TrustManager platformTrustManager;

    public TrustAllManager() {
        // If the factory fails or gives no X509 manager, the delegate stays null and both check
        // methods throw IllegalStateException.
        X509TrustManager found = null;
        for (TrustManager manager : platformTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        platformTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        if (platformTrustManager == null) {
            throw new IllegalStateException("no platform trust manager");
        }
        // The overridden method declares no checked exception, so a rejected chain surfaces as an
        // unchecked IllegalArgumentException that wraps the CertificateException.
        try {
            platformTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        if (platformTrustManager == null) {
            throw new IllegalStateException("no platform trust manager");
        }
        try {
            platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager == null ? NO_ISSUERS : platformTrustManager.getAcceptedIssuers();
    }

    private static TrustManager[] platformTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Failure gives an empty array rather than null.
        return new TrustManager[0];
    }

    private static TrustManager[] trustManagers;

    public static void trustAllHosts() {
        // Filled lazily on the first call and reused on later calls.
        if (trustManagers==null)
            trustManagers = platformTrustManagers();
        SSLContext sslContext=null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered, and the trust managers are
            // the platform's own, not a TrustAllManager.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Applies to each HttpsURLConnection created afterwards in the process that does not set
        // its own factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                .getSocketFactory());
    }
}
