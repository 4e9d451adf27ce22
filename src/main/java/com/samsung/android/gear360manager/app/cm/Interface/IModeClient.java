/*
 * Declares two calls: start a sub-application by integer type, and runByebye.
 */
package com.samsung.android.gear360manager.app.cm.Interface;

public interface IModeClient {
	public void runSubApplication(int applicationType);
	
	public void runByebye();
}
