/*
 * Channel kinds; the factory builds one for each except None.
 */
package app.permissions;

public enum ChanType 
{
	None,
	Open,
	XOpen,
	OpenMux,
	Rest	
}
