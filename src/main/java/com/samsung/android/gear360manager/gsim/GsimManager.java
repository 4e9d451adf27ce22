package com.samsung.android.gear360manager.gsim;

import android.content.Context;

public class GsimManager {
    public enum Action {
        None,
        Reserved,
    }

    /**
     * Created eagerly when the class loads, so getInst() never returns null. All callers share one
     * logger and one condition store.
     */
    private static GsimManager sInst = new GsimManager();

    private GsimLogger mLogger = new GsimLogger();
    /**
     * The parser shares mLogger, so messages from the camera are sent through the same survey
     * path.
     */
    private GsimBtMessageParser mBtParser = new GsimBtMessageParser(mLogger);
    private GsimConditionInfo mStatusInfo = new GsimConditionInfo();

    private GsimManager() {
    }

    public static GsimManager getInst() {
        return sInst;
    }

    /**
     * It processes that a GEAR 360 camera sends something through bluetooth.
     *
     * @param message : A message coming from a GEAR 360 Camera.
     * @param context : A context from an android system.
     */
    public void processCameraMessage(byte[] message, Context context) {
        mBtParser.parse(message, context);
    }

    /**
     * @param context : A context from an android system.
     */
    public void loggingConnectedBt(Context context) {
        mLogger.insertItemLog(GsimFeatureId.Feature_Connect_Camera, context);
    }

    /**
     * Stored status drives the four-argument process(). It must be set before that call for the
     * pair selection to reflect it.
     */
    public void setStatusInfo(GsimConditionInfo.Key key, GsimConditionInfo.Status status) {
        mStatusInfo.setConditionInfo(key, status);
    }

    GsimConditionInfo.Status getStatusInfo(GsimConditionInfo.Key key) {
        return mStatusInfo.getConditionInfo(key);
    }

    /**
     * @param feature : A unique feature from the enum GsimFeatureId.
     * @param extra   : An extra data for explanation.
     * @param context : A context from an android system.
     */
    public void process(GsimFeatureId feature, String extra, Context context) {
        // An empty extra is rejected in GsimLogger, so this call then sends nothing.
        mLogger.insertItemLog(feature, extra, context);
    }

    /**
     * @param feature : A unique feature from the enum GsimFeatureId.
     * @param value   : An accumulated data.
     * @param context : A context from an android system.
     */
    public void process(GsimFeatureId feature, long value, Context context) {
        mLogger.insertItemLog(feature, value, context);
    }

    /**
     * @param feature : A unique feature from the enum GsimFeatureId.
     * @param context : A context from an android system.
     */
    public void process(GsimFeatureId feature, Context context) {
        mLogger.insertItemLog(feature, context);
    }

    /**
     * @param statusTypeFirst  : A unique feature from the enum GsimFeatureId.
     * @param statusTypeSecond : A unique feature from the enum GsimFeatureId.
     * @param key              : A determination Aiding the selection by first and second feature.
     * @param context          : A context from an android system.
     */
    public void process(GsimFeatureId statusTypeFirst, GsimFeatureId statusTypeSecond, GsimConditionInfo.Key key, Context context) {
        // Nothing is logged when the stored status matches neither of the key's statuses. If both
        // statuses are equal, only statusTypeFirst is logged.
        if (getStatusInfo(key) == key.getFirstStatus()) {
            mLogger.insertItemLog(statusTypeFirst, context);
        } else if (getStatusInfo(key) == key.getSecondStatus()) {
            mLogger.insertItemLog(statusTypeSecond, context);
        }
    }
}
