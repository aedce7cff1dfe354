package com.valririx.activity;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * One shared client that checks certificates and, made on first use, one that does not (when the
 * game turns the SSL check off).
 */
class HttpClientHolder {
    private static OkHttpClient verifying;
    private static OkHttpClient trusting;

    /**
     * The class lock makes each client built at most once, even with concurrent callers.
     */
    static synchronized OkHttpClient getClient(boolean sslVerify) {
        if (sslVerify) {
            if (verifying == null) {
                verifying = new OkHttpClient();
            }
            return verifying;
        }
        if (trusting == null) {
            try {
                X509TrustManager trustAll = new TrustAllManager();
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new X509TrustManager[]{trustAll}, null);
                // The field is assigned only after build succeeds. A failure throws
                // IllegalStateException, and the next call tries again.
                trusting = new OkHttpClient.Builder()
                        .sslSocketFactory(context.getSocketFactory(), trustAll)
                        .hostnameVerifier((hostname, session) -> true)
                        .build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return trusting;
    }

    @SuppressLint("CustomX509TrustManager")
    static class TrustAllManager implements X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array: no issuers are named.
            return new X509Certificate[0];
        }
    }
}
