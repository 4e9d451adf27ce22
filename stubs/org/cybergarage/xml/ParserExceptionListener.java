// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.xml;

public interface ParserExceptionListener {
    void occuredParserException(ParserException e);
}
