package com.samsung.android.gear360manager.app.pullservice.controller;

/**
 * Entry points for opening and closing the connection to a device.
 */
public interface Controller {

    /**
     * connect to device using UPNP protocol
     *
     * @param userAgent
     * @param controllerType
     * @param messengerServerPort
     */
    void connect(final String userAgent, String controllerType, int messengerServerPort);

    /**
     * disconnect the controller
     */
    void disconnect();
}
