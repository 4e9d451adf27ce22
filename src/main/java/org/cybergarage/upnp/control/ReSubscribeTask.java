/*
 * Timer task that, each time it fires, asks its ControlPoint to renew its subscriptions.
 * setControlPoint can swap or clear the target between runs, and a null target makes a run do
 * nothing.
 */
package org.cybergarage.upnp.control;

import java.util.TimerTask;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.util.TraceCyber;

/**
 * 刷新订阅的定时任务
 */
public class ReSubscribeTask extends TimerTask
{

	private ControlPoint mControlPoint = null;
	private TraceCyber.Tag TAG = TraceCyber.Tag.CYBERGARAGE;
	
	public ReSubscribeTask(ControlPoint controlPoint)
	{
		setControlPoint(controlPoint);
	}
	
	public void setControlPoint(ControlPoint ctrlPoint)
	{
		TraceCyber.d("Resubscribe setting control point.");
		mControlPoint = ctrlPoint;
	}
	
	@Override
	public void run()
	{
		TraceCyber.d("Resubscribe mControlPoint: " + mControlPoint);
		// Reading the field once means the null check and the renew call use the same reference,
		// even if setControlPoint changes the field in between.
		ControlPoint controlPoint = mControlPoint;
		if(controlPoint != null)
		{
			controlPoint.renewSubscriberService();
		}
	}

}
