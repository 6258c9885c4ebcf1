/*
 * Thread wrapper that runs one ChanTask and forwards stop requests to it.
 */
package app.permissions;

public class ChanThread extends Thread
{
	private ChanTask task;
	
	public ChanThread(ChanTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		if (task != null)
			task.run();
	}
	
	/**
	 * A null task makes both run and stopTask do nothing.
	 */
	public void stopTask()
	{
		if (task != null)
			task.stop();
	}	
}
