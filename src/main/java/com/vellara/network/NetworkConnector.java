package com.vellara.network;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP GET and POST helpers built on the Apache HttpClient. Android requires calling them
 * off the main thread.
 */
public class NetworkConnector {

    public final String tag = NetworkConnector.class.getSimpleName();

    /**
     * Scheme, host and port of the ad server to use instead of the hosts the SDK names (setting
     * vellara_ad_server, read by AdNetworksManager.init); empty keeps every URL as written.
     */
    public static String adServer = "";

    private static final String adServerHosts =
            "^https?://(api|apps\\.campaigns|apps\\.adserver|content\\.adplatform|offers)\\.example(:\\d+)?(?=[/?#]|$)";

    /**
     * The URL with its scheme, host and port replaced by adServer when it names the ad server.
     */
    public static String route(String url) {
        return adServer.isEmpty() ? url : url.replaceFirst(adServerHosts, Matcher.quoteReplacement(adServer));
    }

    /**
     * Adapts an SSLContext to the Apache SSLSocketFactory, so sockets come from that context.
     */
    public class SslContextSocketFactory extends SSLSocketFactory {

        /**
         * The constructor argument replaces this value. getInstance may throw, and the
         * constructor's throws clause covers that.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SslContextSocketFactory(SSLContext context) throws
                KeyManagementException, NoSuchAlgorithmException, KeyStoreException,
                UnrecoverableKeyException {
            // The null KeyStore only satisfies the superclass constructor. Sockets come from
            // sslContext instead.
            super((KeyStore) null);
            sslContext = context;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // Layered form, used when wrapping an already connected socket, as through a proxy
            // tunnel. The host name is checked here, since this override replaces the superclass's
            // check. A mismatch throws before the socket is returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                    autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }

    public NetworkConnector() {

    }

    // Registers an https scheme backed by a TLS context with the default trust managers.
    private HttpClient withSsl(HttpClient client) {
        try {

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the platform's default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null);

            SSLSocketFactory ssf = new SslContextSocketFactory(sslContext);
            // Host names are checked with the browser-compatible rules, which let a wildcard match
            // several subdomain levels.
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            // The new client wraps the same connection manager, so the https registration applies.
            // The original client's params are reused.
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            // On any setup failure the caller receives null instead of an exception.
            return null;
        }
    }

    public String get(String url) throws IOException {
        Log.v(tag, url);
        HttpClient httpclient = new DefaultHttpClient();
        httpclient = withSsl(httpclient);

        HttpGet get = new HttpGet(route(url));
        assert (httpclient != null);
        HttpResponse response = httpclient.execute(get);
        // Reads the whole body into a string, using the entity's charset or ISO-8859-1 when none
        // is declared.
        return EntityUtils.toString(response.getEntity());
    }

    public String post(String url, ArrayList<BasicNameValuePair> nameValuePairs) throws IOException {
        // Turns off HTTP keep-alive process-wide, which affects later URL connections as well as
        // this call.
        System.setProperty("http.keepAlive", "false");
        // Unlike get, this client is not passed through withSsl.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(route(url));
        try {
            // Form fields are encoded with the library's default charset, ISO-8859-1.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
        }
        HttpResponse response = null;
        try {
            response = httpclient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());
            // writing response to log
            Log.d("Http Response:", responseStr);
            return responseStr;
        } catch (IOException e) {
            // Log exception, then hand it on like get, so the caller records the failure
            e.printStackTrace();
            throw e;
        }
    }
}
