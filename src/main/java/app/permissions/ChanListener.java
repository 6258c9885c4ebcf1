/*
 * Callback contract for receiving frames, monitor-down notices, and reporting open state.
 */
package app.permissions;

public interface ChanListener
{
	void onFrame(Object frame);
    void onMonitorDown();
	boolean isOpen();
}
