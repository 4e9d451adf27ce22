// Stand-in for the camera (a device; not rebuilt): its Wi-Fi side on loopback - UPnP description, SOAP control, GENA events, files, thumbnails, live-view stream, SSDP and the mode port.
package com.samsung.android.gear360manager.standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

final class WifiSide {
    static final String HOST = "127.0.0.1";
    static final int SSDP_PORT = 1900;
    static final int MODE_PORT = 7788;
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";
    private static final String UDN = "uuid:5f3a6e10-0360-4000-8000-" + StandInCamera.SERIAL.substring(0, 12).toLowerCase(Locale.ENGLISH).replaceAll("[^0-9a-f]", "0");

    private final StandInCamera mCam;
    private final CameraActions mActions;
    private final Map<String, String> mSubscribers = new LinkedHashMap<>();
    private final Map<String, Integer> mEventSeq = new HashMap<>();
    private final Map<Integer, byte[]> mThumbs = new HashMap<>();
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "StandInCameraHttp");
        t.setDaemon(true);
        return t;
    });
    private HttpServer mHttp;
    private DatagramSocket mSsdp;
    private ServerSocket mMode;

    WifiSide(StandInCamera cam) {
        mCam = cam;
        mActions = new CameraActions(cam, this);
    }

    void start() throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        mHttp = HttpServer.create(new InetSocketAddress(loopback, 0), 16);
        mHttp.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (IOException | RuntimeException e) {
                ex.close();
            }
        });
        mHttp.setExecutor(mPool);
        mHttp.start();
        try {
            mSsdp = new DatagramSocket(new InetSocketAddress(loopback, SSDP_PORT));
        } catch (SocketException e) {
            mSsdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        }
        mPool.execute(this::answerSearches);
        try {
            mMode = new ServerSocket(MODE_PORT, 4, loopback);
            mPool.execute(this::answerModeRequests);
        } catch (IOException e) {
            mMode = null;
        }
    }

    void stop() {
        mHttp.stop(0);
        mSsdp.close();
        if (mMode != null) {
            try {
                mMode.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        mPool.shutdownNow();
    }

    int httpPort() {
        return mHttp.getAddress().getPort();
    }

    int ssdpPort() {
        return mSsdp.getLocalPort();
    }

    int modePort() {
        return mMode == null ? -1 : mMode.getLocalPort();
    }

    String url(String path) {
        return "http://" + HOST + ":" + httpPort() + path;
    }

    String mediaUrl(StandInCamera.MediaItem item) {
        return url("/DCIM/" + StandInCamera.FOLDER + "/" + item.name);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ENGLISH);
        String path = ex.getRequestURI().getPath();
        if (path.equals("/description.xml")) {
            reply(ex, 200, "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/cds.xml")) {
            reply(ex, 200, "text/xml; charset=\"utf-8\"", CameraActions.scpd().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/control/cds") && method.equals("POST")) {
            control(ex);
        } else if (path.equals("/event/cds") && (method.equals("SUBSCRIBE") || method.equals("UNSUBSCRIBE"))) {
            subscription(ex, method.equals("SUBSCRIBE"));
        } else if (path.startsWith("/DCIM/" + StandInCamera.FOLDER + "/")) {
            StandInCamera.MediaItem item = mCam.find(path.substring(path.lastIndexOf('/') + 1));
            if (item == null) {
                reply(ex, 404, "text/plain", new byte[0]);
            } else {
                file(ex, item.source, item.isVideo() ? "video/mp4" : "image/jpeg");
            }
        } else if (path.startsWith("/thumb/")) {
            StandInCamera.MediaItem item = mCam.find(number(path.substring(7).replace(".jpg", "")));
            byte[] thumb = item == null ? null : thumbnail(item);
            String attribute = thumb == null ? null : attribute(item);
            if (attribute != null) {
                ex.getResponseHeaders().set("Attribute", attribute);
            }
            reply(ex, thumb == null ? 404 : 200, "image/jpeg", thumb == null ? new byte[0] : thumb);
        } else if (path.startsWith("/stream/") && mCam.streamSource() != null) {
            file(ex, mCam.streamSource(), "video/mp4");
        } else {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** A file, whole or the byte range asked for. */
    private static void file(HttpExchange ex, File f, String type) throws IOException {
        long length = f.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=") && range.contains("-");
        if (partial) {
            String[] r = range.substring(6).split("-", -1);
            try {
                if (r[0].isEmpty()) {
                    from = Math.max(0, length - Long.parseLong(r[1].trim()));
                } else {
                    from = Long.parseLong(r[0].trim());
                    if (!r[1].trim().isEmpty()) {
                        to = Math.min(to, Long.parseLong(r[1].trim()));
                    }
                }
            } catch (NumberFormatException e) {
                partial = false;
                from = 0;
            }
            if (partial && from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                reply(ex, 416, "text/plain", new byte[0]);
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (partial) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(partial ? 206 : 200, head || count == 0 ? -1 : count);
        if (!head) {
            try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[65536];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        }
        ex.close();
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<URLBase>" + url("/") + "</URLBase><device><deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + StandInCamera.BT_NAME + "</friendlyName><manufacturer>Stand-in</manufacturer>"
                + "<modelName>" + StandInCamera.MODEL + "</modelName><serialNumber>" + StandInCamera.SERIAL + "</serialNumber>"
                + "<UDN>" + UDN + "</UDN><serviceList><service><serviceType>" + CameraActions.SERVICE_TYPE + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId><SCPDURL>/cds.xml</SCPDURL>"
                + "<controlURL>/control/cds</controlURL><eventSubURL>/event/cds</eventSubURL></service></serviceList>"
                + "</device></root>";
    }

    private void control(HttpExchange ex) throws IOException {
        String action = null;
        Map<String, String> args = new LinkedHashMap<>();
        try (InputStream body = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(body);
            Node call = firstElement(doc.getElementsByTagNameNS("*", "Body").item(0));
            action = call.getLocalName();
            for (Node a = call.getFirstChild(); a != null; a = a.getNextSibling()) {
                if (a instanceof Element) {
                    args.put(a.getLocalName() != null ? a.getLocalName() : a.getNodeName(), a.getTextContent());
                }
            }
        } catch (Exception e) {
            fault(ex, 401, "Invalid Action");
            return;
        }
        Map<String, String> out;
        try {
            out = mActions.call(action, args);
        } catch (CameraActions.Fault e) {
            fault(ex, e.code, e.getMessage());
            return;
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\""
                + CameraActions.SERVICE_TYPE + "\">");
        for (Map.Entry<String, String> o : out.entrySet()) {
            x.append('<').append(o.getKey()).append('>').append(o.getValue()).append("</").append(o.getKey()).append('>');
        }
        x.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
        reply(ex, 200, "text/xml; charset=\"utf-8\"", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Node firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static void fault(HttpExchange ex, int code, String text) throws IOException {
        String x = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
                + "<faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>"
                + code + "</errorCode><errorDescription>" + CameraActions.esc(text) + "</errorDescription></UPnPError></detail>"
                + "</s:Fault></s:Body></s:Envelope>";
        reply(ex, 500, "text/xml; charset=\"utf-8\"", x.getBytes(StandardCharsets.UTF_8));
    }

    // ---- GENA ----

    private void subscription(HttpExchange ex, boolean subscribe) throws IOException {
        String sid = ex.getRequestHeaders().getFirst("SID");
        String callback = ex.getRequestHeaders().getFirst("CALLBACK");
        int status = 200;
        synchronized (mSubscribers) {
            if (subscribe && sid == null && callback != null && callback.contains("<") && callback.contains(">")) {
                sid = "uuid:" + UUID.randomUUID();
                mSubscribers.put(sid, callback.substring(callback.indexOf('<') + 1, callback.indexOf('>')));
                mEventSeq.put(sid, 0);
            } else if (sid == null || !mSubscribers.containsKey(sid)) {
                status = 412;
            } else if (!subscribe) {
                mSubscribers.remove(sid);
                mEventSeq.remove(sid);
            }
        }
        if (subscribe && status == 200) {
            ex.getResponseHeaders().set("SID", sid);
            ex.getResponseHeaders().set("TIMEOUT", "Second-1800");
        }
        reply(ex, status, "text/plain", new byte[0]);
    }

    /** Tells every subscriber of these changed variables (name, value, name, value...), shortly after the answer that caused them. */
    void event(String... nameValues) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">");
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            x.append("<e:property><").append(nameValues[i]).append('>').append(CameraActions.esc(nameValues[i + 1]))
                    .append("</").append(nameValues[i]).append("></e:property>");
        }
        final byte[] body = x.append("</e:propertyset>").toString().getBytes(StandardCharsets.UTF_8);
        try {
            mCam.scheduler.schedule(() -> deliver(body), 300, TimeUnit.MILLISECONDS);
        } catch (RuntimeException stopped) {
            // camera stopped
        }
    }

    private void deliver(byte[] body) {
        Map<String, String> subscribers;
        synchronized (mSubscribers) {
            subscribers = new LinkedHashMap<>(mSubscribers);
        }
        for (Map.Entry<String, String> s : subscribers.entrySet()) {
            int seq;
            synchronized (mSubscribers) {
                Integer n = mEventSeq.get(s.getKey());
                if (n == null) {
                    continue;
                }
                seq = n;
                mEventSeq.put(s.getKey(), n + 1);
            }
            try {
                URL u = new URL(s.getValue());
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 2000);
                    socket.setSoTimeout(2000);
                    String head = "NOTIFY " + (u.getFile().isEmpty() ? "/" : u.getFile()) + " HTTP/1.1\r\nHOST: " + u.getHost() + ":" + u.getPort()
                            + "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\nSID: " + s.getKey()
                            + "\r\nSEQ: " + seq + "\r\nCONTENT-LENGTH: " + body.length + "\r\nCONNECTION: close\r\n\r\n";
                    OutputStream out = socket.getOutputStream();
                    out.write(head.getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                    socket.getInputStream().read(new byte[256]);
                }
            } catch (IOException e) {
                synchronized (mSubscribers) {
                    mSubscribers.remove(s.getKey());
                    mEventSeq.remove(s.getKey());
                }
            }
        }
    }

    // ---- thumbnails ----

    /** A photo scaled to 320 pixels wide; for a video (no decoder here) a plain image coloured after its name. */
    private byte[] thumbnail(StandInCamera.MediaItem item) throws IOException {
        synchronized (mThumbs) {
            byte[] cached = mThumbs.get(item.id);
            if (cached != null) {
                return cached;
            }
        }
        BufferedImage thumb = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        BufferedImage photo = item.isVideo() ? null : ImageIO.read(item.source);
        if (photo != null) {
            int h = Math.max(1, photo.getHeight() * 320 / Math.max(1, photo.getWidth()));
            thumb = new BufferedImage(320, h, BufferedImage.TYPE_INT_RGB);
            g.dispose();
            g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(photo, 0, 0, 320, h, null);
        } else {
            g.setColor(new java.awt.Color(item.name.hashCode() & 0x7f7f7f));
            g.fillRect(0, 0, 320, 160);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        synchronized (mThumbs) {
            mThumbs.put(item.id, out.toByteArray());
        }
        return out.toByteArray();
    }

    /**
     * What the camera tells of a file with its thumbnail (header Attribute): its size in pixels, for a photo as read
     * (null when it cannot read it), for a video the dual-lens movie size set.
     */
    private String attribute(StandInCamera.MediaItem item) throws IOException {
        if (item.isVideo()) {
            String size = mCam.getSetting("DualMovieResolutionValue");
            return "resolution=\"" + size.substring(0, size.indexOf('(')) + "\"";
        }
        BufferedImage photo = ImageIO.read(item.source);
        return photo == null ? null : "resolution=\"" + photo.getWidth() + "x" + photo.getHeight() + "\"";
    }

    // ---- SSDP and mode port ----

    private void answerSearches() {
        byte[] buf = new byte[4096];
        List<String> targets = new ArrayList<>();
        targets.add("upnp:rootdevice");
        targets.add(UDN);
        targets.add(DEVICE_TYPE);
        targets.add(CameraActions.SERVICE_TYPE);
        while (!mSsdp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                mSsdp.receive(p);
            } catch (IOException e) {
                return;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if (!text.toUpperCase(Locale.ENGLISH).startsWith("M-SEARCH")) {
                continue;
            }
            String st = header(text, "ST");
            for (String t : targets) {
                if (!st.equals("ssdp:all") && !st.equals(t)) {
                    continue;
                }
                String usn = t.equals(UDN) ? UDN : UDN + "::" + t;
                byte[] r = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + url("/description.xml")
                        + "\r\nSERVER: Linux/1.0 UPnP/1.0 StandInCamera/1.0\r\nST: " + t + "\r\nUSN: " + usn + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                try {
                    mSsdp.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
                } catch (IOException e) {
                    break;
                }
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** HEAD /mode/control: answers the mode the camera serves and where its description is. */
    private void answerModeRequests() {
        while (!mMode.isClosed()) {
            try (Socket s = mMode.accept()) {
                s.setSoTimeout(3000);
                InputStream in = s.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) >= 0) {
                    request.write(c);
                    if (request.toString("UTF-8").endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                String text = request.toString("UTF-8");
                mCam.logRequest("mode:" + header(text, "NTS"), null);
                String mode = header(text, "NTS").equalsIgnoreCase("byebye") ? "byebye" : mCam.getMode();
                if (mode.equals("byebye")) {
                    mCam.setMode("idle");
                }
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nLOCATION: " + url("/description.xml") + "\r\nMODE: " + mode
                        + "\r\nMVERSION: 1.0\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                if (mMode.isClosed()) {
                    return;
                }
            }
        }
    }
}
