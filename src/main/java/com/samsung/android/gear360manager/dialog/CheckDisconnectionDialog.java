/*
 * Asks the user to confirm disconnecting the Gear 360 from the phone. The title and message are
 * set before the base onCreate. Any click cancels the connection in both BTService and CMService,
 * each only if an instance exists, and then closes the dialog.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;

public class CheckDisconnectionDialog extends CustomDialog
    implements DialogInterface.OnClickListener {

  private Activity mActivity;

  public CheckDisconnectionDialog(Activity activity) {
    super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
    mActivity = activity;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {

    initContent();

    super.onCreate(savedInstanceState);
  }

  private void initContent() {

    setTitle(R.string.DREAM_DISCONNECT_FROM_GEAR_360_Q_PHEADER);

    setMessage(R.string.DREAM_YOUR_GEAR_360_WILL_BE_DISCONNECTED_FROM_YOUR_PHONE);

  }

  /**
   * which is not checked, so every button value cancels the connection.
   */
  @Override public void onClick(DialogInterface dialogInterface, int which) {
    if (BTService.getInstance() != null) {
      BTService.getInstance().connectCanceled(false);
    }
    if (CMService.getInstance() != null) {
      CMService.getInstance().connectCanceled();
    }
    dismiss();
  }

  /**
   * Tags are ignored here; nothing is stored.
   */
  @Override public void setTag(Object tag) {

  }
}
