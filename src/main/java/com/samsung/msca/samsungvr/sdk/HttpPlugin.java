package com.samsung.msca.samsungvr.sdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * The HTTP transport the SDK uses; the app supplies a RequestFactory to VR.init. A request is
 * sent at most once, when its body is written or its response first read. Headers are given as
 * {name, value} pairs.
 */
public final class HttpPlugin {
    private HttpPlugin() {
    }

    public interface BaseRequest {
        int responseCode() throws IOException;

        /**
         * Releases the connection; call it once the response is consumed.
         */
        void destroy();
    }

    public interface ReadableRequest extends BaseRequest {
        InputStream input() throws IOException;
    }

    public interface WritableRequest extends BaseRequest {
        /**
         * Sends input as the request body, copied through buf.
         */
        void output(InputStream input, byte[] buf) throws IOException;
    }

    public interface ReadableWritableRequest extends ReadableRequest, WritableRequest {
    }

    public interface GetRequest extends ReadableRequest {
    }

    public interface DeleteRequest extends ReadableRequest {
    }

    public interface PostRequest extends ReadableWritableRequest {
    }

    public interface PutRequest extends ReadableWritableRequest {
    }

    public interface RequestFactory {
        GetRequest newGetRequest(String url, String[][] headers);

        PostRequest newPostRequest(String url, String[][] headers);

        DeleteRequest newDeleteRequest(String url, String[][] headers);

        PutRequest newPutRequest(String url, String[][] headers);
    }
}
