// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ReSubscribeTask;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.TraceCyber;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;
import org.cybergarage.xml.ParserExceptionListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UPnP control point: SSDP search (M-SEARCH to SSDP.getSSDPAddress():SSDP.getSSDPPort()) and,
 * on a multicast address, NOTIFY listening; device and service descriptions read over HTTP;
 * GENA subscriptions with an event server of its own, renewed by a ReSubscribeTask.
 */
public class ControlPoint {
    private static final int SUBSCRIPTION_TIMEOUT = 1800;
    private static final String CALLBACK_PATH = "/evt";

    private final List<DeviceChangeListener> mDeviceChangeListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyListener> mNotifyListeners = new CopyOnWriteArrayList<>();
    private final List<SearchResponseListener> mSearchResponseListeners = new CopyOnWriteArrayList<>();
    private final List<EventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<ParserExceptionListener> mParserExceptionListeners = new CopyOnWriteArrayList<>();

    private final DeviceList mDevices = new DeviceList();
    private final List<Service> mSubscribed = new ArrayList<>();
    private final Set<String> mLoading = new HashSet<>();

    private volatile String mUserAgent;
    private volatile String mControllerType;
    private volatile boolean mRunning;
    private DatagramSocket mSearchSocket;
    private MulticastSocket mNotifySocket;
    private ServerSocket mEventServer;
    private Timer mRenewTimer;
    private long mRenewPeriodSeconds;

    public ControlPoint() {
    }

    ////////////////////////////////////////////////
    // listeners
    ////////////////////////////////////////////////

    public void addDeviceChangeListener(DeviceChangeListener l) {
        mDeviceChangeListeners.add(l);
    }

    public void removeDeviceChangeListener(DeviceChangeListener l) {
        mDeviceChangeListeners.remove(l);
    }

    public void addNotifyListener(NotifyListener l) {
        mNotifyListeners.add(l);
    }

    public void removeNotifyListener(NotifyListener l) {
        mNotifyListeners.remove(l);
    }

    public void addSearchResponseListener(SearchResponseListener l) {
        mSearchResponseListeners.add(l);
    }

    public void removeSearchResponseListener(SearchResponseListener l) {
        mSearchResponseListeners.remove(l);
    }

    public void addEventListener(EventListener l) {
        mEventListeners.add(l);
    }

    public void removeEventListener(EventListener l) {
        mEventListeners.remove(l);
    }

    public void addParserExceptionListener(ParserExceptionListener l) {
        mParserExceptionListeners.add(l);
    }

    public void removeParserExceptionListener(ParserExceptionListener l) {
        mParserExceptionListeners.remove(l);
    }

    ////////////////////////////////////////////////
    // start / stop / search
    ////////////////////////////////////////////////

    /**
     * Opens the sockets and sends a first search for target. The user agent goes in the
     * USER-AGENT header of every request, the controller type in X-CONTROLLER-TYPE of searches.
     */
    public synchronized boolean start(String target, String userAgent, String controllerType) {
        stop();
        mUserAgent = userAgent;
        mControllerType = controllerType;
        try {
            mSearchSocket = new DatagramSocket();
            mEventServer = new ServerSocket(0);
        } catch (IOException e) {
            TraceCyber.e("ControlPoint start failed: " + e);
            closeSockets();
            return false;
        }
        mRunning = true;
        final DatagramSocket search = mSearchSocket;
        daemon("SSDPSearchResponse", new Runnable() {
            @Override
            public void run() {
                receive(search, false);
            }
        });
        final ServerSocket events = mEventServer;
        daemon("UPnPEventServer", new Runnable() {
            @Override
            public void run() {
                serveEvents(events);
            }
        });
        try {
            InetAddress group = InetAddress.getByName(SSDP.getSSDPAddress());
            if (group.isMulticastAddress()) {
                MulticastSocket notify = new MulticastSocket(SSDP.getSSDPPort());
                notify.joinGroup(group);
                mNotifySocket = notify;
                final DatagramSocket n = notify;
                daemon("SSDPNotify", new Runnable() {
                    @Override
                    public void run() {
                        receive(n, true);
                    }
                });
            }
        } catch (IOException e) {
            TraceCyber.w("SSDP notify socket not opened: " + e);
        }
        search(target);
        return true;
    }

    public void stop() {
        List<Service> subscribed;
        synchronized (this) {
            mRunning = false;
            if (mRenewTimer != null) {
                mRenewTimer.cancel();
                mRenewTimer = null;
                mRenewPeriodSeconds = 0;
            }
            synchronized (mSubscribed) {
                subscribed = new ArrayList<>(mSubscribed);
            }
        }
        for (Service s : subscribed) {
            unsubscribe(s);
        }
        synchronized (this) {
            closeSockets();
            synchronized (mDevices) {
                mDevices.clear();
            }
        }
    }

    private void closeSockets() {
        if (mSearchSocket != null) {
            mSearchSocket.close();
            mSearchSocket = null;
        }
        if (mNotifySocket != null) {
            mNotifySocket.close();
            mNotifySocket = null;
        }
        if (mEventServer != null) {
            try {
                mEventServer.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            mEventServer = null;
        }
    }

    public void search(String target) {
        DatagramSocket socket;
        synchronized (this) {
            socket = mSearchSocket;
        }
        if (socket == null) {
            return;
        }
        String address = SSDP.getSSDPAddress();
        int port = SSDP.getSSDPPort();
        StringBuilder msg = new StringBuilder("M-SEARCH * HTTP/1.1\r\n")
                .append("HOST: ").append(address).append(':').append(port).append("\r\n")
                .append("MAN: \"ssdp:discover\"\r\n")
                .append("MX: 3\r\n")
                .append("ST: ").append(target).append("\r\n");
        if (mUserAgent != null) {
            msg.append("USER-AGENT: ").append(mUserAgent).append("\r\n");
        }
        if (mControllerType != null) {
            msg.append("X-CONTROLLER-TYPE: ").append(mControllerType).append("\r\n");
        }
        msg.append("\r\n");
        byte[] data = msg.toString().getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), port));
        } catch (IOException e) {
            TraceCyber.w("M-SEARCH not sent: " + e);
        }
    }

    private void receive(DatagramSocket socket, boolean notify) {
        byte[] buf = new byte[8192];
        while (mRunning && !socket.isClosed()) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(dp);
            } catch (IOException e) {
                break;
            }
            SSDPPacket packet = new SSDPPacket(dp.getData(), dp.getLength(), dp.getAddress(), dp.getPort());
            if (packet.isSearchRequest()) {
                continue;
            }
            try {
                if (notify && packet.isByeBye()) {
                    removeDevice(packet.getUDN());
                } else if (!packet.getLocation().isEmpty()) {
                    addDevice(packet);
                }
            } catch (RuntimeException e) {
                TraceCyber.e("SSDP packet not handled: " + packet, e);
            }
            if (notify) {
                for (NotifyListener l : mNotifyListeners) {
                    l.deviceNotifyReceived(packet);
                }
            } else {
                for (SearchResponseListener l : mSearchResponseListeners) {
                    l.deviceSearchResponseReceived(packet);
                }
            }
        }
    }

    ////////////////////////////////////////////////
    // devices
    ////////////////////////////////////////////////

    public DeviceList getDeviceList() {
        synchronized (mDevices) {
            DeviceList copy = new DeviceList();
            copy.addAll(mDevices);
            return copy;
        }
    }

    private Device findDevice(String udn, String location) {
        synchronized (mDevices) {
            for (Device d : mDevices) {
                if ((!udn.isEmpty() && d.hasUDN(udn)) || d.getLocation().equals(location)) {
                    return d;
                }
            }
        }
        return null;
    }

    private void addDevice(SSDPPacket packet) {
        String location = packet.getLocation();
        synchronized (mDevices) {
            if (findDevice(packet.getUDN(), location) != null || !mLoading.add(location)) {
                return;
            }
        }
        Device device = null;
        try {
            device = loadDevice(new URL(location));
        } catch (ParserException e) {
            reportParserException(e);
        } catch (IOException e) {
            TraceCyber.w("Device description not read from " + location + ": " + e);
        } finally {
            synchronized (mDevices) {
                mLoading.remove(location);
                if (device != null && mRunning) {
                    mDevices.add(device);
                } else {
                    device = null;
                }
            }
        }
        if (device != null) {
            for (DeviceChangeListener l : mDeviceChangeListeners) {
                l.deviceAdded(device);
            }
        }
    }

    private void removeDevice(String udn) {
        Device removed = null;
        synchronized (mDevices) {
            for (Device d : mDevices) {
                if (d.hasUDN(udn)) {
                    removed = d;
                    mDevices.remove(d);
                    break;
                }
            }
        }
        if (removed == null) {
            return;
        }
        synchronized (mSubscribed) {
            for (Service s : new ArrayList<>(mSubscribed)) {
                if (s.getDevice() == removed || removed.getDeviceList().contains(s.getDevice())) {
                    s.setSubscription(null, 0);
                    mSubscribed.remove(s);
                }
            }
        }
        for (DeviceChangeListener l : mDeviceChangeListeners) {
            l.deviceRemoved(removed);
        }
    }

    private Device loadDevice(URL location) throws IOException, ParserException {
        Node root = Parser.parse(get(location));
        String base = root.getNodeValue("URLBase").trim();
        URL baseURL = base.isEmpty() ? location : new URL(base);
        Node deviceNode = root.getNode("device");
        if (deviceNode == null) {
            throw new ParserException("No device in the description at " + location);
        }
        Device device = new Device(deviceNode, location, baseURL, mUserAgent);
        addServices(device);
        return device;
    }

    private void addServices(Device device) {
        Node list = device.getDeviceNode().getNode("serviceList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            if (!"service".equals(list.getNode(i).getLocalName())) {
                continue;
            }
            Service service = new Service(device, list.getNode(i));
            URL scpd = service.getSCPDURL();
            if (scpd != null) {
                try {
                    service.setSCPD(Parser.parse(get(scpd)));
                } catch (ParserException e) {
                    reportParserException(e);
                } catch (IOException e) {
                    TraceCyber.w("SCPD not read from " + scpd + ": " + e);
                }
            }
            device.addService(service);
        }
        for (Device embedded : device.getDeviceList()) {
            addServices(embedded);
        }
    }

    private String get(URL url) throws IOException, ParserException {
        Map<String, String> headers = new LinkedHashMap<>();
        if (mUserAgent != null) {
            headers.put("USER-AGENT", mUserAgent);
        }
        HTTP.Response r = HTTP.request("GET", url, headers, null);
        if (r.status != 200) {
            throw new ParserException("GET " + url + " failed: " + HTTP.statusName(r.status) + " (" + r.status + ")");
        }
        return r.body;
    }

    private void reportParserException(ParserException e) {
        TraceCyber.e("ParserException: " + e.getMessage());
        for (ParserExceptionListener l : mParserExceptionListeners) {
            l.occuredParserException(e);
        }
    }

    ////////////////////////////////////////////////
    // subscription
    ////////////////////////////////////////////////

    public boolean subscribe(Service service) {
        return subscribe(service, null);
    }

    private boolean subscribe(Service service, String sid) {
        URL url = service.getEventSubURL();
        ServerSocket events;
        synchronized (this) {
            events = mEventServer;
        }
        if (url == null || events == null) {
            return false;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        if (sid == null) {
            InetAddress local = localAddressFor(url);
            String host = local instanceof Inet6Address ? "[" + local.getHostAddress() + "]" : local.getHostAddress();
            headers.put("NT", "upnp:event");
            headers.put("CALLBACK", "<http://" + host + ":" + events.getLocalPort() + CALLBACK_PATH + ">");
        } else {
            headers.put("SID", sid);
        }
        headers.put("TIMEOUT", "Second-" + SUBSCRIPTION_TIMEOUT);
        if (mUserAgent != null) {
            headers.put("USER-AGENT", mUserAgent);
        }
        try {
            HTTP.Response r = HTTP.request("SUBSCRIBE", url, headers, null);
            if (r.status != 200) {
                TraceCyber.w("SUBSCRIBE " + url + " answered " + r.status);
                return false;
            }
            String newSid = r.header("SID").isEmpty() ? sid : r.header("SID");
            long timeout = parseTimeout(r.header("TIMEOUT"));
            service.setSubscription(newSid, timeout);
            synchronized (mSubscribed) {
                if (!mSubscribed.contains(service)) {
                    mSubscribed.add(service);
                }
            }
            scheduleRenewal(timeout);
            return true;
        } catch (IOException e) {
            TraceCyber.w("SUBSCRIBE " + url + " failed: " + e);
            return false;
        }
    }

    public boolean unsubscribe(Service service) {
        synchronized (mSubscribed) {
            mSubscribed.remove(service);
        }
        String sid = service.getSID();
        service.setSubscription(null, 0);
        URL url = service.getEventSubURL();
        if (url == null || sid.isEmpty()) {
            return false;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("SID", sid);
        try {
            return HTTP.request("UNSUBSCRIBE", url, headers, null).status == 200;
        } catch (IOException e) {
            TraceCyber.w("UNSUBSCRIBE " + url + " failed: " + e);
            return false;
        }
    }

    /** Renews every subscription; one the device no longer knows is made again. */
    public void renewSubscriberService() {
        List<Service> services;
        synchronized (mSubscribed) {
            services = new ArrayList<>(mSubscribed);
        }
        for (Service s : services) {
            if (!subscribe(s, s.getSID()) && !subscribe(s, null)) {
                synchronized (mSubscribed) {
                    mSubscribed.remove(s);
                }
                s.setSubscription(null, 0);
            }
        }
    }

    private synchronized void scheduleRenewal(long timeoutSeconds) {
        if (!mRunning) {
            return;
        }
        long period = Math.max(30, (timeoutSeconds > 0 ? timeoutSeconds : SUBSCRIPTION_TIMEOUT) / 2);
        if (mRenewTimer != null && period >= mRenewPeriodSeconds) {
            return;
        }
        if (mRenewTimer != null) {
            mRenewTimer.cancel();
        }
        mRenewPeriodSeconds = period;
        mRenewTimer = new Timer("UPnPResubscribe", true);
        mRenewTimer.schedule(new ReSubscribeTask(this), period * 1000, period * 1000);
    }

    private static long parseTimeout(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        if (v.startsWith("second-")) {
            try {
                return Long.parseLong(v.substring(7));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static InetAddress localAddressFor(URL url) {
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(InetAddress.getByName(url.getHost()), url.getPort() < 0 ? 80 : url.getPort());
            return probe.getLocalAddress();
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    ////////////////////////////////////////////////
    // events (GENA NOTIFY)
    ////////////////////////////////////////////////

    private void serveEvents(ServerSocket server) {
        while (mRunning && !server.isClosed()) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                break;
            }
            daemon("UPnPEvent", new Runnable() {
                @Override
                public void run() {
                    handleEvent(client);
                }
            });
        }
    }

    private void handleEvent(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(HTTP.READ_TIMEOUT);
            InputStream in = s.getInputStream();
            String requestLine = HTTP.readLine(in);
            Map<String, String> headers = new LinkedHashMap<>();
            HTTP.readHeaders(in, headers);
            String body = HTTP.readBody(in, headers, false);
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nCONTENT-LENGTH: 0\r\nCONNECTION: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            if (requestLine == null || !requestLine.toUpperCase(Locale.US).startsWith("NOTIFY")) {
                return;
            }
            String sid = headers.containsKey("SID") ? headers.get("SID") : "";
            long seq = 0;
            try {
                seq = Long.parseLong(headers.containsKey("SEQ") ? headers.get("SEQ").trim() : "0");
            } catch (NumberFormatException ignored) {
                // no sequence number
            }
            Node propertySet;
            try {
                propertySet = Parser.parse(body);
            } catch (ParserException e) {
                reportParserException(e);
                return;
            }
            for (int i = 0; i < propertySet.getNNodes(); i++) {
                Node property = propertySet.getNode(i);
                for (int j = 0; j < property.getNNodes(); j++) {
                    Node var = property.getNode(j);
                    for (EventListener l : mEventListeners) {
                        l.eventNotifyReceived(sid, seq, var.getLocalName(), var.getValue());
                    }
                }
            }
        } catch (IOException e) {
            TraceCyber.w("Event not read: " + e);
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
