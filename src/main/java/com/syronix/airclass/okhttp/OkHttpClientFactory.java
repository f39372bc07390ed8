/*
 * Builds an OkHttpClient from the given builder. When certificates are supplied, they are loaded
 * into an in-memory KeyStore, an X509TrustManager is built from that store, and it is installed
 * through a TLS SSLContext, so only those certificates are trusted. With no certificates, the
 * builder is built unchanged and the system's trust settings apply.
 */
package com.syronix.airclass.okhttp;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 建 OkHttpClient；给了证书时只信任这些证书，没给时用系统的信任。
 */
public final class OkHttpClientFactory {

    private OkHttpClientFactory() {
    }

    public static OkHttpClient create(OkHttpClient.Builder builder, InputStream[] certs) {
        // A null or empty array keeps the default trust.
        if (certs == null || certs.length == 0) {
            return builder.build();
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty store, so it holds only the
            // certificates added below.
            keyStore.load(null, null);
            for (int i = 0; i < certs.length; i++) {
                // Aliases are "cert0", "cert1" and so on in array order. Each stream must contain
                // an X.509 certificate, and the streams are read but not closed here.
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certs[i]));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Only the first trust manager from the factory is used.
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            return builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
        } catch (Exception e) {
            // Any failure while parsing or setting up TLS is rethrown as IllegalArgumentException,
            // with the cause kept.
            throw new IllegalArgumentException("bad certificates", e);
        }
    }
}
