package com.samsung.android.gear360manager.widget.cameracontactpicker;

import android.os.Bundle;

/**
 * Lets a holder take over private IME commands sent to RecipientsEditor; the editor returns its
 * result unchanged.
 */
public interface OnPrivateIMECommandListener {
    /**
     * The implementation of onPrivateIMECommand
     *
     * @param action action.
     * @param data   data.
     * @return boolean
     */
    boolean onPrivateIMECommand(String action, Bundle data);
}
