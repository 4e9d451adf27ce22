/*
 * Keeps one shared set of status values (battery, memory, recording, capture, board revision and
 * two Wi-Fi MAC strings) that setters overwrite and getters read back, all through a single lazily
 * created instance. Only the creation in getInstance takes a lock; each accessor simply reads or
 * writes its own field.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

public class ReceivedWidgetInfo {

	/**
	 * Stays null until the first getInstance call creates the one instance.
	 */
	private static ReceivedWidgetInfo instance_ReceivedWidgetInfo = null;
	
	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private ReceivedWidgetInfo(){		
	}
	
	/**
	 * The lock makes the null check and the creation one step, so two threads calling this for the
	 * first time still get the same object.
	 */
	public static synchronized ReceivedWidgetInfo getInstance() {
		if(instance_ReceivedWidgetInfo == null)
			instance_ReceivedWidgetInfo = new ReceivedWidgetInfo();
		
		return instance_ReceivedWidgetInfo;
	}
	
	/**
	 * Ints start at 0 and strings at "", so a reader that runs before any setter sees zero or an
	 * empty string rather than null.
	 */
	private int batteryInfo = 0;
	private int totalMemoryInfo = 0;
	private int freeMemoryInfo = 0;
	private int usedMemoryInfo = 0;
	private int recordableTime = 0;
	private int capturableCount = 0;
	private int recordedTime = 0;
	private int totalRecordTime = 0;
	/**
	 * The setters store whatever string they are given, so these fields can hold null after an
	 * explicit set.
	 */
	private String batteryState = "";
	private String recordState = "";
	private String recordNotPauseState = "";
	private String captureState = "";
	private String boardRevison = "";
	private String cameraWifiMac = "";
	private String cameraWifiDirectMac = "";
	
	public int getBatteryInfo() {
		return batteryInfo;
	}
	public void setBatteryInfo(int batteryInfo) {
		this.batteryInfo = batteryInfo;
	}
	public int getTotalMemoryInfo() {
		return totalMemoryInfo;
	}
	public void setTotalMemoryInfo(int totalMemoryInfo) {
		this.totalMemoryInfo = totalMemoryInfo;
	}
	public int getFreeMemoryInfo() {
		return freeMemoryInfo;
	}
	public void setFreeMemoryInfo(int freeMemoryInfo) {
		this.freeMemoryInfo = freeMemoryInfo;
	}
	public int getUsedMemoryInfo() {
		return usedMemoryInfo;
	}
	public void setUsedMemoryInfo(int usedMemoryInfo) {
		this.usedMemoryInfo = usedMemoryInfo;
	}
	public String getBatteryState() {
		return batteryState;
	}
	public void setBatteryState(String batteryState) {
		this.batteryState = batteryState;
	}
	public String getBoardRevison() {
		return boardRevison;
	}
	public void setBoardRevison(String boardRevison) {
		this.boardRevison = boardRevison;
	}
	public String getRecordState() {
		return recordState;
	}
	public String getCameraWifiDirectMac() {
		return cameraWifiDirectMac;
	}
	public void setCameraWifiDirectMac(String cameraWifiDirectMac) {
		this.cameraWifiDirectMac = cameraWifiDirectMac;
	}
	public String getCameraWifiMac() {
		return cameraWifiMac;
	}
	public void setCameraWifiMac(String cameraWifiMac) {
		this.cameraWifiMac = cameraWifiMac;
	}
	public String getRecordNotPauseState() {
		return recordNotPauseState;
	}
	public void setRecordNotPauseState(String recordNotPauseState) {
		this.recordNotPauseState = recordNotPauseState;
	}
	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}
	public String getCaptureState() {
		return captureState;
	}
	public void setCaptureState(String captureState) {
		this.captureState = captureState;
	}
	public int getRecordableTime() {
		return recordableTime;
	}
	public void setRecordableTime(int recordableTime) {
		this.recordableTime = recordableTime;
	}
	public int getCapturableCount() {
		return capturableCount;
	}
	public void setCapturableCount(int capturableCount) {
		this.capturableCount = capturableCount;
	}
	public int getRecordedTime() {
		return recordedTime;
	}
	public void setRecordedTime(int recordedTime) {
		this.recordedTime = recordedTime;
	}
	public int getTotalRecordTime() {
		return totalRecordTime;
	}
	public void setTotalRecordTime(int totalRecordTime) {
		this.totalRecordTime = totalRecordTime;
	}
}
