// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Minimal HTTP/1.1 over a socket (any method, so also SUBSCRIBE/UNSUBSCRIBE), one request per connection. */
final class HTTP {
    static final int CONNECT_TIMEOUT = 5000;
    static final int READ_TIMEOUT = 30000;

    static final class Response {
        int status;
        String reason = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";

        String header(String name) {
            String v = headers.get(name.toUpperCase(Locale.US));
            return v == null ? "" : v;
        }
    }

    private HTTP() {
    }

    static Response request(String method, URL url, Map<String, String> headers, String body) throws IOException {
        int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
        byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(url.getHost(), port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            StringBuilder req = new StringBuilder();
            String path = url.getFile().isEmpty() ? "/" : url.getFile();
            req.append(method).append(' ').append(path).append(" HTTP/1.1\r\n");
            req.append("HOST: ").append(url.getHost()).append(':').append(port).append("\r\n");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    req.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
            }
            if (body != null) {
                req.append("CONTENT-LENGTH: ").append(content.length).append("\r\n");
            }
            req.append("CONNECTION: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
            return readResponse(socket.getInputStream());
        }
    }

    private static Response readResponse(InputStream in) throws IOException {
        Response r = new Response();
        String status = readLine(in);
        if (status == null) {
            throw new IOException("Empty HTTP response");
        }
        String[] parts = status.split(" ", 3);
        try {
            r.status = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new IOException("Bad HTTP status line: " + status);
        }
        r.reason = parts.length > 2 ? parts[2] : "";
        readHeaders(in, r.headers);
        r.body = readBody(in, r.headers, true);
        return r;
    }

    static void readHeaders(InputStream in, Map<String, String> headers) throws IOException {
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
    }

    static String readBody(InputStream in, Map<String, String> headers, boolean toEof) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String te = headers.get("TRANSFER-ENCODING");
        String cl = headers.get("CONTENT-LENGTH");
        if (te != null && te.toLowerCase(Locale.US).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    readHeaders(in, new LinkedHashMap<String, String>());
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (cl != null) {
            copy(in, body, Integer.parseInt(cl.trim()));
        } else if (toEof) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[4096];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("Connection closed in HTTP body");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The HttpURLConnection constant name of a status code (e.g. 401 gives HTTP_UNAUTHORIZED). */
    static String statusName(int code) {
        for (Field f : HttpURLConnection.class.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && f.getName().startsWith("HTTP_")
                        && f.getInt(null) == code) {
                    return f.getName();
                }
            } catch (IllegalAccessException ignored) {
                // public constants only
            }
        }
        return "HTTP_" + code;
    }
}
