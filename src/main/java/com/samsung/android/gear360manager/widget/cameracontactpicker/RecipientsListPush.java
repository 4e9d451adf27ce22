/*
 * Callback that RecipientsEditor invokes when a suggestion is picked.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker;

public interface RecipientsListPush {
    /**
     * push contact list.
     */
    void pushContactList();
}
