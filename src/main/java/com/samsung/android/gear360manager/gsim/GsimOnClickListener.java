/*
 * Wraps a view click listener so that each click first reports a feature event through GsimManager
 * and then passes the click on to an optional chained listener. The constructor used decides what
 * is reported: either a fixed id, optionally with a string extra or a numeric value, or two
 * candidate ids plus a condition key, in which case the id is picked at click time from the key's
 * current status.
 */
package com.samsung.android.gear360manager.gsim;

import android.content.Context;
import android.view.View;

public class GsimOnClickListener implements View.OnClickListener {
    private GsimFeatureId mFirstId;
    private GsimFeatureId mSecondId;
    private GsimFeatureId mId;
    private GsimConditionInfo.Key mKey = null;
    private Context mContext;
    private View.OnClickListener mNextListener = null;
    private String mExtra = "";
    private long mValue = -1;

    public GsimOnClickListener(GsimFeatureId id, Context ctx, View.OnClickListener l) {
        mId = id;
        mContext = ctx;
        mNextListener = l;
    }

    public GsimOnClickListener(GsimFeatureId id, long value, Context ctx, View.OnClickListener l) {
        mId = id;
        mValue = value;
        mContext = ctx;
        mNextListener = l;
    }

    public GsimOnClickListener(GsimFeatureId firstId, GsimFeatureId secondId, GsimConditionInfo.Key key, Context ctx, View.OnClickListener l) {
        mFirstId = firstId;
        mSecondId = secondId;
        mKey = key;
        mContext = ctx;
        mNextListener = l;
    }

    public GsimOnClickListener(GsimFeatureId id, Context ctx) {
        mId = id;
        mContext = ctx;
    }

    public GsimOnClickListener(GsimFeatureId id, String extra, Context ctx, View.OnClickListener l) {
        mId = id;
        mExtra = extra;
        mContext = ctx;
        mNextListener = l;
    }

    /**
     * Returns mFirstId or mSecondId when the status GsimManager reports for the key matches that
     * key's first or second status. Any other status yields Reserved.
     */
    private GsimFeatureId checkCondition(GsimConditionInfo.Key key) {
        GsimConditionInfo.Status status = GsimManager.getInst().getStatusInfo(key);
        if (status == key.getFirstStatus()) {
            return mFirstId;
        } else if (status == key.getSecondStatus()) {
            return mSecondId;
        }
        return GsimFeatureId.Reserved;
    }

    private void process() {
        // A non-empty extra wins over the value. -1 means "no value", so a value of -1 is reported
        // with no value at all.
        if (!mExtra.isEmpty())
            GsimManager.getInst().process(mId, mExtra, mContext);
        else if (mValue != -1)
            GsimManager.getInst().process(mId, mValue, mContext);
        else
            GsimManager.getInst().process(mId, mContext);
    }

    @Override
    public void onClick(View v) {
        if (mKey != null) {
            // Overwrites mId on each click, so process reports the id chosen from the status at
            // that moment.
            mId = checkCondition(mKey);
        }
        process();
        // The chained listener runs only after reporting. The id-and-context constructor leaves it
        // null.
        if (mNextListener != null) {
            mNextListener.onClick(v);
        }
    }
}
