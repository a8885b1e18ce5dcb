/*
 * Static SSL helpers. The private helper builds an SSLContext around the given trust manager and
 * returns its socket factory. prepareClient returns the builder it receives, unchanged.
 */
package gtt.android.apps.bali.model.api.ssl;

import android.util.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslUtils {

    private static final String TAG = "SslUtils";

    private SslUtils() {}

    /**
     * Returns null if the SSL context can't be obtained or initialised. The exception is only
     * logged, so callers must handle a null factory.
     */
    private static SSLSocketFactory getSslSocketFactory(X509TrustManager x509TrustManager) {
        SSLSocketFactory ssf = null;
        TrustManager[] trustManagers = new TrustManager[] {x509TrustManager};
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            ssf = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException|KeyManagementException e) {
            Log.e(TAG, e.getMessage());
        }
        return ssf;
    }

    public static OkHttpClient.Builder prepareClient(OkHttpClient.Builder builder) {
        return builder;
    }

}
