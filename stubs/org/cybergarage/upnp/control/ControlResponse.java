// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.control;

import org.cybergarage.xml.Node;

/** Answer to a SOAP control call: HTTP status, the SOAP Body node, and the UPnP error code of a fault (-1 if none). */
public class ControlResponse {
    private final int mStatusCode;
    private final Node mEnvelope;
    private final Node mBody;
    private final int mUPnPErrorCode;
    private final String mUPnPErrorDescription;

    public ControlResponse(int statusCode, Node envelope) {
        mStatusCode = statusCode;
        mEnvelope = envelope;
        Node body = envelope == null ? null : envelope.getNode("Body");
        mBody = body == null ? new Node("s:Body") : body;
        Node fault = mBody.getNode("Fault");
        Node detail = fault == null ? null : fault.getNode("detail");
        Node error = detail == null ? null : detail.getNode("UPnPError");
        int code = -1;
        if (error != null) {
            try {
                code = Integer.parseInt(error.getNodeValue("errorCode").trim());
            } catch (NumberFormatException e) {
                code = -1;
            }
        }
        mUPnPErrorCode = code;
        mUPnPErrorDescription = error == null ? "" : error.getNodeValue("errorDescription");
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccessful() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    public Node getEnvelopeNode() {
        return mEnvelope;
    }

    public Node getBodyNode() {
        return mBody;
    }

    /** The action's response element (first child of the Body), or null. */
    public Node getActionResponseNode() {
        return mBody.getNNodes() > 0 && isSuccessful() ? mBody.getNode(0) : null;
    }

    public int getUPnPErrorCode() {
        return mUPnPErrorCode;
    }

    public String getUPnPErrorDescription() {
        return mUPnPErrorDescription;
    }

    @Override
    public String toString() {
        return "ControlResponse[" + mStatusCode + (mUPnPErrorCode >= 0 ? ", UPnP error " + mUPnPErrorCode + " " + mUPnPErrorDescription : "") + "]";
    }
}
