/*
 * Collects a device's model, serial and unique numbers together with the network country and
 * operator codes into one reused AccessoryInfo, wraps it in an AccessoryObject, and sends it
 * through an AccessoryClient. If the first send fails it tries exactly once more, then logs the
 * failure.
 */
package com.samsung.android.gear360manager.soagent;

import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.util.Trace;

public class SOAgentService {
	private static SOAgentService m_obj;
	private AccessoryInfo m_acc_info;
	
	/**
	 * Synchronized so that concurrent first calls share one instance, and with it the one
	 * AccessoryInfo.
	 */
	public synchronized static SOAgentService getInstance() {
		if(m_obj == null) {
			m_obj = new SOAgentService();
		}
		
		return m_obj;
	}
	
	// execute() returns false on success and true on failure
	public void SendAccessoryInfo(String modelName, String serialNumber, String uniqueNumber){
		boolean isSendError;

		if(m_acc_info == null) {
			m_acc_info = new AccessoryInfo();
		}
		// The same AccessoryInfo object is overwritten on every call, so the values from the
		// previous call do not survive.
		m_acc_info.setType("Gear 360");

		m_acc_info.setModelName(modelName);
		
		m_acc_info.setSerialNumber(serialNumber);
		m_acc_info.setUniqueNumber(uniqueNumber);
		m_acc_info.setMCC(StubUtil.getMcc());
		m_acc_info.setMNC(StubUtil.getMnc());

		AccessoryObject accessory = new AccessoryObject(m_acc_info);
		
		AccessoryClient client = new AccessoryClient(accessory, m_acc_info.getType());
		
		isSendError = client.execute();
		if(isSendError) {
			Trace.d(Trace.Tag.SO, "Retry");
			isSendError = client.execute();
		}
		
		if(isSendError) {
			Trace.d(Trace.Tag.SO, "Fail to send");
		}
	}
}
