/*
 * X509 trust manager that forwards chain checks to the platform's default X509 trust manager,
 * which each instance looks up once. Each check screens its arguments first. For servers, a null
 * or empty chain or auth type is rejected. For clients, the same input returns with no check. A
 * missing platform manager makes either check throw CertificateException.
 */
package com.welretra.zaoban.uitl.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {

    // Platform trust manager that does the actual chain validation
    private final X509TrustManager delegate = findSystemTrustManager();

    /**
     * Passing a null KeyStore to init selects the system default trust store. The first
     * X509TrustManager the factory offers is used. The method returns null when none exists or the
     * factory throws.
     */
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0 || authType == null || authType.isEmpty()) {
            return;
        }
        if (delegate == null) {
            throw new CertificateException("No system trust manager available");
        }
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0 || authType == null || authType.isEmpty()) {
            throw new CertificateException("Missing server certificate chain or auth type");
        }
        if (delegate == null) {
            throw new CertificateException("No system trust manager available");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, when no platform manager was found.
        return delegate != null ? delegate.getAcceptedIssuers() : new X509Certificate[0];
    }
}
