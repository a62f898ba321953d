/*
 * An Apache HttpClient SSL socket factory that pins one certificate. The constructor takes the
 * certificate stored under the given alias and rejects it if it is outside its validity period. It
 * then initialises a TLS context whose trust manager first runs the standard chain check against
 * the same trust store, then requires a currently valid server certificate with the same public
 * key. Both createSocket overrides build their sockets from this context, and hostnames are
 * checked with the strict verifier.
 */
package com.branoro.msmartsdk.common.net.secsmarts.utils;

import android.os.Build;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.AsyncHttpClient;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SstSecureSSLSocketFactory extends SSLSocketFactory {

    /**
     * Created before the constructor body runs and initialised at its end; all sockets this
     * factory returns come from it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    /**
     * Holds only the pinned certificate, which getAcceptedIssuers returns.
     */
    private final X509Certificate[] certificates;

    public SstSecureSSLSocketFactory(KeyStore truststore, String certificateAlias)
            throws Exception {
        super(truststore);

        // getCertificate returns null for an unknown alias, which makes the next line throw
        // NullPointerException.
        Certificate cert = truststore.getCertificate(certificateAlias);
        // Re-parsing the encoded form yields an X509Certificate, which checkValidity needs.
        ByteArrayInputStream bais = new ByteArrayInputStream(cert.getEncoded());
        X509Certificate caCert = null;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        caCert = (X509Certificate) cf.generateCertificate(bais);
        AsyncHttpClient.silentCloseInputStream(bais);
        // Check if the embedded X509 certificate is expired
        if (caCert == null) {
            throw new CertificateException("Embedded SSL certificate has expired.");
        } else {
            // Check Expired
            caCert.checkValidity();
        }
        // checkValidity above throws CertificateExpiredException or
        // CertificateNotYetValidException, so construction fails for a certificate outside its
        // dates.
        certificates = new X509Certificate[1];
        certificates[0] = caCert;

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // The first X509TrustManager that the default factory offers for this trust store does the
        // signature check; construction fails if there is none.
        X509TrustManager found = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            throw new CertificateException("No X509TrustManager available for the truststore.");
        }
        final X509TrustManager chainTrustManager = found;

        sslContext.init(null, new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {

                // Null and empty chains throw IllegalArgumentException rather than
                // CertificateException.
                if (chain == null) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                }

                if (!(chain.length > 0)) {
                    throw new IllegalArgumentException("checkServerTrusted: " +
                            "X509Certificate is empty");
                }

                // verify the chain signatures against the embedded certificate
                chainTrustManager.checkServerTrusted(chain, authType);

                LogUtils.i("chain", "" + chain.length);
                // After the standard check passes, at least one chain entry must be currently
                // valid and have a public key whose string form equals the pinned one. Entries
                // that fail or throw are logged and skipped. For example, a chain of server,
                // intermediate and pinned root passes when the root is within its dates, even
                // though the server key differs.
                boolean exists = false;
                // cert is captured from the constructor, and keys are compared through toString,
                // not by their encoded bytes.
                String key1 = cert.getPublicKey().toString();
                //check the expired
                for (X509Certificate serverCertificate : chain) {
                    try {
                        serverCertificate.checkValidity();
                        String key2 = serverCertificate.getPublicKey().toString();
                        LogUtils.i("key", key2);
                        //verify the public key
                        if (key2.equals(key1)) {
                            exists = true;
                            break;
                        }
                    } catch (CertificateException ce) {
                        LogUtils.i("error", "checkServerTrusted CertificateException:" + ce.getMessage());
                        ce.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!exists) {
                    throw new CertificateException("checkServerTrusted:" + "PublicKey is Invalid.");
                }
                LogUtils.i("ok", "the public key is the same");

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return certificates;
            }
        }}, null);
        // Strict verification requires the certificate name to match the requested host exactly,
        // apart from wildcard rules.
        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        try {
            // Any exception from the reflection step is only printed, and socket creation
            // continues.
            if (Integer.valueOf(Build.VERSION.SDK_INT) >= 4) {
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wraps the given connected socket in TLS from sslContext; autoClose decides whether
        // closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket from the same pinned context.
        return sslContext.getSocketFactory().createSocket();
    }

}
