/*
 * Background thread that sleeps for the delay, then posts a message with the elapsed milliseconds,
 * counted from a base including an initial seconds offset, to the handler until interrupted.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.common;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gear360manager.util.Trace;

public class Timer extends Thread {
    private Handler handler;
    private int messageID;
    private int delay;
    private long startTime = 0;

    public Timer(Handler handler, int messageID, long startTime, int delay) {
        this.handler = handler;
        this.messageID = messageID;
        this.delay = delay;
        // Kept one second less, so with startTime 5 and delay 1000, run sets the base 4000 ms back
        // and the first message reports about 5000.
        this.startTime = startTime - 1;
    }

    @Override
    public void run() {
        // Turn the initial offset in seconds into a base timestamp in milliseconds
        startTime = System.currentTimeMillis() - (startTime * 1000);
        while (true) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Trace.e(e);
                // Interrupting the thread is the only way this loop ends.
                break;
            }
            Message msg = new Message();
            msg.what = messageID;
            // Sent as a boxed Long in milliseconds.
            msg.obj = System.currentTimeMillis() - startTime;
            handler.sendMessage(msg);
        }
    }
}
