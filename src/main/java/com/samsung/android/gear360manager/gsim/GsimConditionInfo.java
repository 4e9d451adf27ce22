/*
 * Holds two GSIM conditions, the Bluetooth connection state and the delete-popup kind, each
 * limited to the two Status values its Key pairs. setConditionInfo routes to a per-condition
 * setter that validates through Key.valid; a value outside the pair is traced as an error and
 * ignored. getConditionInfo returns the stored value, or Reserved for a key with no storage. The
 * defaults are BtDisconnect and DeleteThumbNail.
 */
package com.samsung.android.gear360manager.gsim;

import com.samsung.android.gear360manager.util.Trace;

public class GsimConditionInfo {
    public enum Status {
        BtDisconnect, BtConnect,
        TabPhone, TabGear360,
        DeleteThumbNail, DeleteDetail,
        Reserved,
    }

    public enum Key {
        /**
         * Each key lists the only two statuses its condition may take.
         */
        BT(Status.BtConnect, Status.BtDisconnect),
        Delete(Status.DeleteThumbNail, Status.DeleteDetail),
        Reserved(Status.Reserved, Status.Reserved),
        ;

        Status mFirstStatus;
        Status mSecondStatus;

        Key(Status f, Status s) {
            mFirstStatus = f;
            mSecondStatus = s;
        }

        Status getFirstStatus() {
            return mFirstStatus;
        }

        Status getSecondStatus() {
            return mSecondStatus;
        }

        /**
         * True when value is one of this key's pair; otherwise an error is traced and false is
         * returned.
         */
        private boolean valid(Status value) {
            if (mFirstStatus == value || mSecondStatus == value) {
                return true;
            } else {
                Trace.e(Trace.Tag.GSIM, "value set wrong");
                return false;
            }
        }
    }



    private Status mBtConnectInfo = Status.BtDisconnect;
    private Status mDeletePopupInfo = Status.DeleteThumbNail;

    /**
     * The Reserved key has no case here, so setting it does nothing.
     */
    void setConditionInfo(Key cond, Status value) {
        switch (cond) {
            case BT:
                setBtValue(value);
                break;
            case Delete:
                setDeleteValue(value);
                break;
        }
    }

    Status getConditionInfo(Key cond) {
        Status status = Status.Reserved;

        switch (cond) {
            case BT:
                status = getBtValue();
                break;
            case Delete:
                status = getDeleteValue();
                break;
        }

        return status;
    }

    Status getBtValue() {
        return mBtConnectInfo;
    }

    private void setBtValue(Status value) {
        if (Key.BT.valid(value)) {
            mBtConnectInfo = value;
        }
    }

    Status getDeleteValue() {
        return mDeletePopupInfo;
    }

    private void setDeleteValue(Status value) {
        if (Key.Delete.valid(value)) {
            mDeletePopupInfo = value;
        }
    }


}
