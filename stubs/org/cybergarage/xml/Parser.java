// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/** Reads XML text into a Node tree with the platform's pull parser (names keep their prefixes). */
public final class Parser {
    private Parser() {
    }

    /**
     * Here parse is a static method; in CyberLink, Parser is an abstract class whose concrete
     * subclasses each provide an instance parse method.
     */
    public static Node parse(String xml) throws ParserException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            p.setInput(new StringReader(xml));
            Deque<Node> stack = new ArrayDeque<>();
            Deque<StringBuilder> texts = new ArrayDeque<>();
            Node root = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    Node n = new Node(p.getName());
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        n.setAttribute(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                    if (stack.isEmpty()) {
                        root = n;
                    } else {
                        stack.peek().addNode(n);
                    }
                    stack.push(n);
                    texts.push(new StringBuilder());
                } else if (ev == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.peek().append(p.getText());
                } else if (ev == XmlPullParser.END_TAG) {
                    Node n = stack.pop();
                    String text = texts.pop().toString();
                    n.setValue(n.getNNodes() > 0 ? text.trim() : text);
                }
            }
            if (root == null) {
                throw new ParserException("No XML element");
            }
            return root;
        } catch (XmlPullParserException | IOException e) {
            throw new ParserException("XML parse error: " + e.getMessage(), e);
        }
    }
}
