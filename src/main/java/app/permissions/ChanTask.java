/*
 * Runnable work unit that can also be asked to stop.
 */
package app.permissions;

public interface ChanTask extends Runnable
{
	public void stop();
}
