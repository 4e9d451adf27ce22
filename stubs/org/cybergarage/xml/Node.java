// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.xml;

import org.cybergarage.util.TraceCyber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An XML element: name as written (with prefix), attributes, text value, child elements, user data. */
public class Node {
    private final String mName;
    private String mValue = "";
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final List<Node> mNodes = new ArrayList<>();
    private Node mParent;
    private Object mUserData;

    public Node(String name) {
        mName = name;
    }

    public Node(String name, String value) {
        this(name);
        setValue(value);
    }

    public String getName() {
        return mName;
    }

    /** The name without a namespace prefix. */
    public String getLocalName() {
        int colon = mName.indexOf(':');
        return colon < 0 ? mName : mName.substring(colon + 1);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value == null ? "" : value;
    }

    public int getNNodes() {
        return mNodes.size();
    }

    public Node getNode(int index) {
        return mNodes.get(index);
    }

    /** First child whose name or local name is the given one, or null. */
    public Node getNode(String name) {
        for (Node n : mNodes) {
            // Matching on the local name as well as the full name lets "Body" find "s:Body";
            // CyberLink's Node.getNode compares only the full name, so callers that rely on
            // prefix-free lookups depend on this stub.
            if (n.mName.equals(name) || n.getLocalName().equals(name)) {
                return n;
            }
        }
        return null;
    }

    /** Value of the named child, "" when there is none. */
    public String getNodeValue(String name) {
        Node n = getNode(name);
        return n == null ? "" : n.getValue();
    }

    public void addNode(Node node) {
        node.mParent = this;
        mNodes.add(node);
    }

    public Node getParentNode() {
        return mParent;
    }

    public String getAttributeValue(String name) {
        String v = mAttributes.get(name);
        return v == null ? "" : v;
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(Object data) {
        mUserData = data;
    }

    public void print() {
        TraceCyber.d(toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        // Everything is written on one line with no indentation, even when the node has children,
        // unlike CyberLink, whose toString lays out child elements on indented lines.
        sb.append('<').append(mName);
        for (Map.Entry<String, String> a : mAttributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        sb.append('>').append(escape(mValue));
        for (Node n : mNodes) {
            n.write(sb);
        }
        sb.append("</").append(mName).append('>');
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
