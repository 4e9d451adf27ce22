/*
 * Bound service whose binder starts a ResizeThread on startResize and forwards stop, pause and
 * resume to the most recent one. isEThreadAlive reports whether that thread is still running,
 * which is how Resize decides a job is active. Before startResize is called, every forwarding
 * method does nothing and isEThreadAlive returns false.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimResize;

import android.app.Service;
import android.content.Intent;
import android.os.RemoteException;

public class ResizeService extends Service {

    private ResizeThread eThread = null;


    public ResizeService() {
    }

    @Override
    public IResizeService.Stub onBind(Intent intent) {

        return new IResizeService.Stub() {

            @Override
            public void startResize() throws RemoteException {
                // Each call starts a new thread and replaces eThread, so later calls reach only
                // the newest one.
                eThread = new ResizeThread();
                eThread.start();
            }

            @Override
            public void stopResize() throws RemoteException {
                if (eThread != null) {
                    eThread.stopResize();
                }
            }

            @Override
            public void pauseResize() throws RemoteException {
                if (eThread != null) {
                    eThread.pauseResize();
                }
            }

            @Override
            public void resumeResize() throws RemoteException {
                if (eThread != null) {
                    eThread.resumeResize();
                }
            }

            @Override
            public boolean isEThreadAlive() throws RemoteException {
                if (eThread != null && eThread.isAlive()) {
                    return true;
                }
                return false;
            }

        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
