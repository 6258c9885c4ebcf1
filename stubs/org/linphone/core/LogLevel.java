// Stand-in for the Linphone SDK enum org.linphone.core.LogLevel (not served), from most to least verbose.
package org.linphone.core;

public enum LogLevel { Trace, Debug, Message, Warning, Error, Fatal }
