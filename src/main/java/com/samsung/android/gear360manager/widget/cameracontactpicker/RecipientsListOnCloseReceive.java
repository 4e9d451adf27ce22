package com.samsung.android.gear360manager.widget.cameracontactpicker;

import java.util.ArrayList;

/**
 * Callbacks for closing the contact window and handing back the picked recipients.
 */
public interface RecipientsListOnCloseReceive {
    /**
     * Dismiss.
     */
    void dismissContactWindow();

    /**
     * parse contact picker result.
     *
     * @param recipients recipients.
     */
    void doParseContactPickerResult(ArrayList<String> recipients);
}
