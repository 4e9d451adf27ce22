/*
 * Runs one background worker that takes queued command objects in arrival order and hands each to
 * every registered listener. Callers queue from any thread; the worker starts on the first queued
 * command and waits on the queue's monitor while it is empty.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import com.samsung.android.gear360manager.util.Trace;

import java.util.Stack;

public class ImageDownloadManager extends Thread {

    private Stack<Object> mDownloadCommands = new Stack<Object>();
    private ListenerList mDownloadCommandRequestListenerList = new ListenerList();

    public void queueCommand(Object command) {
        synchronized (mDownloadCommands) {
            mDownloadCommands.push(command);
            mDownloadCommands.notifyAll();
        }
        // Starts the worker only once; after it has ended, commands are still queued but none are
        // dispatched.
        if (getState() == State.NEW)
            start();
    }

    @Override
    public void run() {

        try {
            while (true) {
                synchronized (mDownloadCommands) {
                    if (mDownloadCommands.size() == 0)
                        mDownloadCommands.wait();
                }
                if (mDownloadCommands.size() != 0) {
                    Object item = null;
                    // Commands are taken from the bottom of the stack, oldest first
                    synchronized (mDownloadCommands) {
                        item = mDownloadCommands.remove(0);
                    }
                    // Listeners run on this worker thread one command at a time, so a slow
                    // listener delays the rest of the queue.
                    performOnCommandListener(item);
                }
            }
        } catch (InterruptedException ex) {
            Trace.e(ex);
        }

    }

    public void stopThread() {
        // Interrupting makes a wait in progress throw InterruptedException, which ends the loop.
        interrupt();
    }

    public void addCommandRequestListener(CommandRequestListener listener) {
        mDownloadCommandRequestListenerList.add(listener);
    }

    public void removeCommandRequestListener(CommandRequestListener listener) {
        mDownloadCommandRequestListenerList.remove(listener);
    }

    public void performOnCommandListener(Object command) {
        int size = mDownloadCommandRequestListenerList.size();
        for (int ii = 0; ii < size; ii++)
            ((CommandRequestListener) mDownloadCommandRequestListenerList.get(ii)).onCommand(command);

    }

    public boolean searchQueueCommand(Object item) {
        // Matches by equals and only among pending commands; one already taken for dispatch is not
        // found.
        return mDownloadCommands.size() != 0 && mDownloadCommands.contains(item);
    }

}
