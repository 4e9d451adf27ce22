/*
 * Callback interface that receives one command object of unspecified type.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

public interface CommandRequestListener
{
	public void onCommand(Object cmd);
}
