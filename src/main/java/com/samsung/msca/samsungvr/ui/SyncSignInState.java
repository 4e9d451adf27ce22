/*
 * Guards the email sign-in with a busy flag: signIn refuses a new call while one is running, and
 * each outcome of the login request clears the flag before it reports. Success goes to the
 * library's onSignedIn, and each other outcome becomes a LoginErrorEvent with its own message.
 */
package com.samsung.msca.samsungvr.ui;

import com.samsung.msca.samsungvr.sdk.User;
import com.samsung.msca.samsungvr.sdk.VR;

/**
 * Runs the email sign-in of the library: one request at a time; the outcome goes to the bus
 * (LoggedInEvent or LoginErrorEvent) and a signed-in user to the library's callback.
 */
public final class SyncSignInState {
    private final UILib mUILib;
    private boolean mSigningIn;

    SyncSignInState(UILib uiLib) {
        mUILib = uiLib;
    }

    public synchronized boolean signIn(String email, String password) {
        if (mSigningIn) {
            return false;
        }
        mSigningIn = true;
        // The null handler puts these callbacks on the main thread. done() runs first in each one,
        // so a listener that hears the result can start a new sign-in at once.
        boolean queued = VR.login(email, password, new VR.Result.Login() {
            @Override
            public void onSuccess(Object closure, User user) {
                done();
                mUILib.onSignedIn(user);
            }

            @Override
            public void onFailure(Object closure, int status) {
                done();
                Bus.getInstance().post(new Bus.LoginErrorEvent("Sign in failed (" + status + ")"));
            }

            @Override
            public void onCancelled(Object closure) {
                done();
                Bus.getInstance().post(new Bus.LoginErrorEvent("Sign in cancelled"));
            }

            @Override
            public void onException(Object closure, Exception ex) {
                done();
                // getLocalizedMessage can be null, and then the error event carries a null
                // message.
                Bus.getInstance().post(new Bus.LoginErrorEvent(ex.getLocalizedMessage()));
            }
        }, null, null);
        return queued;
    }

    private synchronized void done() {
        mSigningIn = false;
    }
}
