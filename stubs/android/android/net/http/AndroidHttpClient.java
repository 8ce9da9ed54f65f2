// Stand-in for android.net.http.AndroidHttpClient (org.apache.http.legacy is not in android-all
// and not served): Volley names it, so the JVM verifier must find it. Never instantiated.
package android.net.http;
public abstract class AndroidHttpClient implements org.apache.http.client.HttpClient {
    public static AndroidHttpClient newInstance(String userAgent) { throw new UnsupportedOperationException(); }
}
