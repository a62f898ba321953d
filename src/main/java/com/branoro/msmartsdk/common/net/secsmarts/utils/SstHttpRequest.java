/*
 * Two static HTTP helpers for the secure layer. sendGet performs a blocking GET with the
 * parameters appended as a query string and returns the body as one string, mapping any failure to
 * SstException. post reads one X.509 certificate from the given stream into a fresh in-memory key
 * store. It then builds a client whose HTTPS scheme uses SstSecureSSLSocketFactory with that
 * certificate and sends the POST. Failures are reported to the response handler instead of being
 * thrown.
 */
package com.branoro.msmartsdk.common.net.secsmarts.utils;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.AsyncHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.SyncHttpClient;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.BadPaddingException;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

public class SstHttpRequest {

    /**
     * Http Get 请求
     *
     * @param url   请求路径
     * @param param 请求参数
     * @return 响应数据
     * @throws SstException 异常返回码
     */
    public static String sendGet(String url, String param) throws SstException {

        String result = null;
        InputStreamReader inputStreamReader = null;

        // Missing URL or parameters return null without making a request. Callers can tell this
        // apart from an empty body, which comes back as "".
        if (url == null || url.isEmpty() || param == null || param.isEmpty()) {
            LogUtils.e("url == null || url.isEmpty() || param == null || param.isEmpty()");
            return result;
        }
        try {
            // param is appended as given after a '?', so it must already be URL-encoded.
            String urlParam = url + "?" + param;
            URL realUrl = new URL(urlParam);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // The limits are 10 s to connect and 30 s per read. A timeout surfaces as an exception
            // and becomes SstException(101) below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);

            InputStream inputStream = conn.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String tempLine;
            result = "";
            // readLine strips line terminators and the lines are joined with nothing between them,
            // so a body made of lines a and b returns "ab".
            while ((tempLine = reader.readLine()) != null) {
                result += tempLine;
            }
        } catch (Exception e) {
            LogUtils.e("发送GET请求出现异常！" + e);
            // Every failure maps to the same code: malformed URLs, HTTP error statuses (for which
            // getInputStream throws) and timeouts. The cause is only logged.
            throw new SstException(101);

        } finally {
            // Closing the reader also closes the underlying input stream.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Http Post 请求
     * 使用SyncHttpClient发送HTTPS POST请求
     *
     * @param stream               证书流
     * @param certificateAlias     证书别名
     * @param url                  请求路径
     * @param responseHandler 请求回调
     */
    public static void post(InputStream stream, String certificateAlias, String url,
                            AsyncHttpResponseHandler responseHandler) {

        // Invalid arguments return before the try block, so the certificate stream is not closed
        // and the handler is never called.
        if (stream == null || certificateAlias == null || certificateAlias.isEmpty() ||
                url == null || url.isEmpty()) {
            LogUtils.e("stream == null || certificateAlias == null || certificateAlias.isEmpty() ||" +
                    " url == null || url.isEmpty()");
            return;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // generateCertificate reads only the first certificate in the stream.
            Certificate ca = cf.generateCertificate(stream);

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty key store, so the given certificate becomes its
            // only entry. The same alias is handed to the factory, which looks the certificate up
            // by it.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(certificateAlias, ca);

            // Create HTTP Protocol feature Collection
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Add port 80 HTTP Protocol feature
            schemeRegistry.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(), 80));
            // Add HTTPS protocol feature port 443
            SstSecureSSLSocketFactory sf = new SstSecureSSLSocketFactory(keyStore, certificateAlias);
            // HTTPS on port 443 goes through the pinning factory; plain HTTP on port 80 goes
            // through the default one.
            schemeRegistry.register(new Scheme("https", sf, 443));

            // SyncHttpClient with the schemeRegistry HTTP and
            // HTTPS configuration feature made
            SyncHttpClient client = new SyncHttpClient(schemeRegistry);
            // 10000 ms applies to this client.
            client.setTimeout(10000);

            // Results reach responseHandler through the client. Exceptions raised while building
            // the client also reach it, through sendFailureMessage with status 0.
            client.post(url, responseHandler);
            LogUtils.e(url);
        } catch (BadPaddingException exception) {
            LogUtils.i("BadPaddingException", exception.getMessage());
            exception.printStackTrace();
            if (responseHandler != null) {
                responseHandler.sendFailureMessage(0, null, null, exception);
            }
        } catch (Exception exception) {
            LogUtils.e("error=" + exception);
            exception.printStackTrace();
            if (responseHandler != null) {
                responseHandler.sendFailureMessage(0, null, null, exception);
            }

        } finally {
            try {
                // The certificate stream is closed on every path that entered the try, whether it
                // succeeded or failed.
                stream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
