package com.samsung.android.gear360manager.app.pullservice.util;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCommand;
import com.samsung.android.gear360manager.util.Trace;

import java.util.LinkedList;

/**
 * Worker thread that hands queued camera commands, oldest first, to every registered listener.
 * The thread starts with the first queued command.
 */
public class CommandManager extends Thread {
    private static final Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    private final LinkedList<DSCCommand> mCommands = new LinkedList<DSCCommand>();
    private final ListenerList mCommandRequestListenerList = new ListenerList();

    public CommandManager() {
        super("CommandManager");
        setDaemon(true);
    }

    public void queueCommand(DSCCommand command) {
        synchronized (mCommands) {
            mCommands.add(command);
            mCommands.notifyAll();
        }
        if (getState() == State.NEW) {
            start();
        }
    }

    /**
     * Drops every command not yet handed out. A command already running is not stopped.
     */
    public void emptyQueueCommand() {
        synchronized (mCommands) {
            Trace.d(TAG, "emptyQueueCommand() dropped : " + mCommands.size());
            mCommands.clear();
        }
    }

    public void addCommandRequestListener(CommandRequestListener listener) {
        mCommandRequestListenerList.add(listener);
    }

    public void removeCommandRequestListener(CommandRequestListener listener) {
        mCommandRequestListenerList.remove(listener);
    }

    @Override
    public void run() {
        try {
            while (true) {
                DSCCommand command;
                synchronized (mCommands) {
                    while (mCommands.isEmpty()) {
                        mCommands.wait();
                    }
                    command = mCommands.removeFirst();
                }
                performOnCommandListener(command);
            }
        } catch (InterruptedException ex) {
            Trace.e(ex);
        }
    }

    private void performOnCommandListener(DSCCommand command) {
        for (int i = 0; i < mCommandRequestListenerList.size(); i++) {
            try {
                ((CommandRequestListener) mCommandRequestListenerList.get(i)).onCommand(command);
            } catch (RuntimeException e) {
                // one failing request must not end the queue for the commands behind it
                Trace.e(e);
            }
        }
    }
}
