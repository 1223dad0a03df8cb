/*
 * Checks client and server certificate chains by passing each call to the platform's default X509
 * trust manager, which is looked up once when an instance is created. Both check methods pass a
 * failed check on unchanged, even though their signatures declare no checked exception, so callers
 * receive the original CertificateException. Creating an instance fails with IllegalStateException
 * when no default X509 trust manager can be obtained.
 */
package com.ralrovia.pma.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager that checks certificates against the platform's default trust store.
 */

public class PlatformTrustManager implements X509TrustManager {

    /**
     * Resolved during construction, so each instance holds its own delegate and every later call
     * goes to it.
     */
    private final X509TrustManager defaultTrustManager = platformTrustManager();

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // Goes through rethrow with RuntimeException as the type argument, which lets the
            // checked exception leave a method that declares none.
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when the factory returns no X509TrustManager among its managers.
        throw new IllegalStateException("No X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
