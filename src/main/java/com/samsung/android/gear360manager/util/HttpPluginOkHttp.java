/*
 * Adapts OkHttp to the HttpPlugin request factory: one client with 15-second connect, read and
 * write timeouts is built once, and each factory method wraps it in a Request subclass fixed to
 * one HTTP method. A Request copies its headers into an okhttp3 builder at construction and notes
 * content-type and content-length for a possible body. The first call to input, output or
 * responseCode runs the call synchronously and caches the Response, so output must come first if a
 * body is to be sent, and destroy closes the cached body. A debug SSL socket factory and a timing
 * log interceptor are also provided.
 */
package com.samsung.android.gear360manager.util;

import com.samsung.msca.samsungvr.sdk.HttpPlugin;
import com.sec.lvb.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Platform;

import okio.BufferedSink;

@SuppressWarnings("deprecation")
class HttpPluginOkHttp implements HttpPlugin.RequestFactory {
    private static final String TAG = Util.getLogTag(HttpPluginOkHttp.class);
    private static final boolean DEBUG_SOCKETS = false;

    /** How long, in milliseconds, to wait for a connection to be established. */
    private static final int CONNECT_TIMEOUT = 15000;

    /** How long, in milliseconds, to wait for an established connection to
     *  produce some data. */
    private static final int READ_TIMEOUT = 15000;

    /** How long, in milliseconds, to wait for data to be written to a connection
     * before timeout. */
    private static final int WRITE_TIMEOUT = 15000;

    /**
     * Shared by every request this factory creates, so all of them use the same timeouts.
     */
    private final OkHttpClient mHttpClient;

    HttpPluginOkHttp() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);

        mHttpClient = clientBuilder.build();

    }

    @Override
    public HttpPlugin.GetRequest newGetRequest(String url, String[][] headers) {
        return new GetRequest(mHttpClient, url, headers);
    }

    @Override
    public HttpPlugin.PostRequest newPostRequest(String url, String[][] headers) {
        return new PostRequest(mHttpClient, url, headers);
    }

    @Override
    public HttpPlugin.DeleteRequest newDeleteRequest(String url, String[][] headers) {
        return new DeleteRequest(mHttpClient, url, headers);
    }

    @Override
    public HttpPlugin.PutRequest newPutRequest(String urlStr, String[][] headers) {
        return new PutRequest(mHttpClient, urlStr, headers);
    }

    /**
     * The four request subclasses differ only in the method string they pass to Request.
     */
    private static final class GetRequest extends Request implements HttpPlugin.GetRequest {
        private GetRequest(OkHttpClient httpClient, String url, String[][] headers) {
            super(httpClient, url, "GET", headers);
        }
    }

    private static final class PostRequest extends Request implements HttpPlugin.PostRequest {
        private PostRequest(OkHttpClient httpClient, String url, String[][] headers) {
            super(httpClient, url, "POST", headers);
        }
    }

    private static final class DeleteRequest extends Request implements HttpPlugin.DeleteRequest {
        private DeleteRequest(OkHttpClient httpClient, String url, String[][] headers) {
            super(httpClient, url, "DELETE", headers);
        }
    }

    private static final class PutRequest extends Request implements HttpPlugin.PutRequest {
        private PutRequest(OkHttpClient httpClient, String url, String[][] headers) {
            super(httpClient, url, "PUT", headers);
        }
    }

    /**
     * Holds one request and at most one response; the response is fetched lazily by makeRequest
     * and reused by every later call on the same object.
     */
    protected static class Request implements HttpPlugin.ReadableWritableRequest {
        private static final String HEADER_CONTENT_TYPE = "content-type";
        private static final String HEADER_CONTENT_LENGTH = "content-length";
        /**
         * Stays -1 when no content-length header is given, which OkHttp reads as an unknown body
         * length.
         */
        private final long mContentLength;
        /**
         * Null when no content-type header is given, so the body then declares no media type.
         */
        private final MediaType mMediaType;
        private final okhttp3.Request.Builder mRequestBuilder = new okhttp3.Request.Builder();
        private final OkHttpClient mHttpClient;
        private final String mMethod;
        /**
         * Null until the first successful makeRequest; never replaced afterwards.
         */
        private Response mResponse;
        /**
         * Set only by output; stays null for requests that send no body.
         */
        private RequestBody mRequestBody;

        protected Request(final OkHttpClient httpClient, String urlStr, final String method, final String[][] headers) {
            mHttpClient = httpClient;
            mRequestBuilder.url(urlStr);

            mMethod = method;

            MediaType mediaType = null;
            long contentLength = -1;
            if (headers != null) {
                for (String[] header : headers) {
                    // Each header entry needs at least two elements, name then value; a shorter
                    // entry throws ArrayIndexOutOfBoundsException.
                    final String attr = header[0], value = header[1];
                    if (HEADER_CONTENT_TYPE.equalsIgnoreCase(attr)) {
                        // get non-default content-type
                        mediaType = MediaType.parse(value);
                    }
                    if (HEADER_CONTENT_LENGTH.equalsIgnoreCase(attr)) {
                        // A value such as "1024" gives a length of 1024, while a non-numeric value
                        // throws NumberFormatException; with duplicate headers the last one wins
                        // here.
                        contentLength = Long.parseLong(value);
                    }
                    Trace.d("OkHttp add header " + this + " " + attr);
                    // Content-type and content-length are still added as ordinary headers, so
                    // every pair is sent as given.
                    mRequestBuilder.addHeader(attr, value);
                }
            }
            mContentLength = contentLength;
            mMediaType = mediaType;
        }

        @Override
        public InputStream input() throws IOException {
            makeRequest();
            // The stream belongs to the cached response and stays open until destroy closes the
            // body.
            return mResponse.body().byteStream();
        }

        @Override
        public void destroy() {
            if (mResponse != null) {
                // Does nothing when no request has been executed yet.
                mResponse.body().close();
            }
        }

        @Override
        public void output(final InputStream input, final byte[] buf) throws IOException {
            // The body reads nothing now; the stream is copied only when OkHttp calls writeTo
            // during makeRequest, using buf as scratch space, so an 8192-byte buf means reads of
            // at most 8192 bytes.
            mRequestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mMediaType;
                }

                @Override
                public long contentLength() throws IOException {
                    return mContentLength;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    int len;
                    // Copies until read returns -1 at end of stream.
                    while (-1 != (len = input.read(buf))) {
                        Trace.d("Writing " + len + " bytes to sink");
                        sink.write(buf, 0,  len);
                    }
                    sink.close();
                }
            };

            // If a response is already cached, this call does nothing and the body just built is
            // never sent.
            makeRequest();
        }

        @Override
        public int responseCode() throws IOException {
            makeRequest();
            return mResponse.code();
        }

        private void makeRequest() throws IOException {
            if (mResponse== null) {
                // With no body, GET and DELETE go through, but OkHttp rejects POST and PUT with a
                // null body.
                mRequestBuilder.method(mMethod, mRequestBody);

                final okhttp3.Request request = mRequestBuilder.build();
                final Call call= mHttpClient.newCall(request);

                // Blocks the calling thread; if execute throws, mResponse stays null and the next
                // call tries again.
                mResponse = call.execute();
            }
        }
    }
    

    /**
     * The following is only for debugging https connections...
     * Provides an example how to give your own trust manager.
     */
    static class MyDebugSSLSocketFactory extends Util.DebugSSLSocketFactory {
        /**
         * Set together with delegate, from the platform's trust manager for that socket factory.
         */
        private volatile TrustManager trustManager;
        private SSLSocketFactory delegate;

        @Override
        protected SSLSocketFactory getBase() {
            // Built on first use; if setup throws, delegate stays null, null is returned and the
            // next call tries again.
            if (delegate == null) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Null arguments make JSSE use its default key managers, trust managers and
                    // random source.
                    sslContext.init(null, null, null);
                    delegate = sslContext.getSocketFactory();

                    trustManager = Platform.get().trustManager(delegate);
                } catch (Exception ex) {
                    Trace.d("Exception occurred " + ex);
                }
            }
            return delegate;
        }
    }

    static class LoggingInterceptor implements Interceptor {
        /**
         * Logs method, URL, connection and headers before the call, then the URL, elapsed time and
         * response headers after it.
         */
        @Override public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            okhttp3.Request request = chain.request();

            long t1 = System.nanoTime();
            Trace.d(String.format(Locale.getDefault(), "Sending request %s %s on %s%n%s",
                    request.method(), request.url(), chain.connection(), request.headers()));

            okhttp3.Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // The nanosecond difference is divided by 1e6 for milliseconds, so 2,500,000 ns prints
            // as 2.5ms.
            Trace.d(String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }
}
