// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.event;

public interface EventListener {
    /** uuid is the subscription id (SID) the event came on. */
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
