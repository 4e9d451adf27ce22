/*
 * Mutable holder that pairs an integer command ID with a string parameter. The constructor sets
 * both, and each can be replaced through its setter.
 */
package com.samsung.android.gear360manager.app.pullservice.datatype;

/**
 * Gear360 command
 *
 */

public class DSCCommand {

    private int commandID;
    private String param;

    public DSCCommand(int id, String param){
        this.commandID = id;
        this.param = param;
    }

    public int getcommandID() {
        return commandID;
    }

    public void setcommandID(int commandID) {
        this.commandID = commandID;
    }

    public String getparam(){
        return param;
    }

    public void setparam(String param){
        this.param = param;
    }
}
