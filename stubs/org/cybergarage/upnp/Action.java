// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ControlResponse;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.util.TraceCyber;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One action of a service. postControlAction() posts the in-arguments as a SOAP request to the
 * service's control URL and reads the out-arguments back; the response stays in the ActionData
 * of the action node. A failed connection gives status 500.
 */
public class Action {
    private final Service mService;
    private final Node mNode;
    private final List<Argument> mArguments = new ArrayList<>();
    private final UPnPStatus mStatus = new UPnPStatus();
    private final ActionData mActionData = new ActionData();

    Action(Service service, Node actionNode) {
        mService = service;
        mNode = actionNode;
        mNode.setUserData(mActionData);
        Node list = actionNode.getNode("argumentList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            Node arg = list.getNode(i);
            if ("argument".equals(arg.getLocalName())) {
                mArguments.add(new Argument(arg.getNodeValue("name"), arg.getNodeValue("direction").trim()));
            }
        }
    }

    public String getName() {
        return mNode.getNodeValue("name");
    }

    public Service getService() {
        return mService;
    }

    public Node getActionNode() {
        return mNode;
    }

    public List<Argument> getArgumentList() {
        return mArguments;
    }

    public Argument getArgument(String name) {
        for (Argument a : mArguments) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void setArgumentValue(String name, String value) {
        Argument a = getArgument(name);
        if (a != null) {
            a.setValue(value);
        }
    }

    public synchronized String getArgumentValue(String name) {
        Argument a = getArgument(name);
        return a == null ? "" : a.getValue();
    }

    public synchronized UPnPStatus getStatus() {
        return mStatus;
    }

    public synchronized ControlResponse getControlResponse() {
        ControlResponse response = mActionData.getControlResponse();
        return response != null ? response : new ControlResponse(0, null);
    }

    public synchronized boolean postControlAction() {
        URL url = mService.getControlURL();
        if (url == null) {
            mStatus.set(UPnPStatus.NETWORK_ERROR, "No control URL");
            return false;
        }
        String serviceType = mService.getServiceType();
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(getName()).append(" xmlns:u=\"").append(Node.escape(serviceType)).append("\">");
        for (Argument a : mArguments) {
            if (a.isInDirection()) {
                body.append('<').append(a.getName()).append('>').append(Node.escape(a.getValue()))
                        .append("</").append(a.getName()).append('>');
            }
        }
        body.append("</u:").append(getName()).append("></s:Body></s:Envelope>");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("CONTENT-TYPE", "text/xml; charset=\"utf-8\"");
        headers.put("SOAPACTION", "\"" + serviceType + "#" + getName() + "\"");
        if (mService.getDevice().getUserAgent() != null) {
            headers.put("USER-AGENT", mService.getDevice().getUserAgent());
        }
        HTTP.Response http;
        try {
            http = HTTP.request("POST", url, headers, body.toString());
        } catch (IOException e) {
            TraceCyber.e("postControlAction " + getName() + " : " + e);
            mActionData.setControlResponse(new ControlResponse(UPnPStatus.NETWORK_ERROR, null));
            mStatus.set(UPnPStatus.NETWORK_ERROR, String.valueOf(e.getMessage()));
            return false;
        }
        Node envelope = null;
        try {
            envelope = http.body.trim().isEmpty() ? null : Parser.parse(http.body);
        } catch (ParserException e) {
            TraceCyber.e("postControlAction " + getName() + " : " + e.getMessage());
        }
        ControlResponse response = new ControlResponse(http.status, envelope);
        mActionData.setControlResponse(response);
        Node result = response.getActionResponseNode();
        if (result == null) {
            if (response.getUPnPErrorCode() >= 0) {
                mStatus.set(response.getUPnPErrorCode(), response.getUPnPErrorDescription());
            } else {
                mStatus.set(http.status, http.reason);
            }
            return false;
        }
        for (Argument a : mArguments) {
            if (!a.isInDirection()) {
                Node n = result.getNode(a.getName());
                a.setValue(n == null ? "" : n.getValue());
            }
        }
        mStatus.set(http.status, http.reason);
        return true;
    }

    @Override
    public String toString() {
        return getName();
    }
}
