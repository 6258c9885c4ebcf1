/*
 * Callback that receives each frame's type and payload, or a communication error.
 */
package app.sip;

import app.permissions.CommResult;
import app.validation.ArchiveTags;

public interface LinkListener {
	void onEvent(ArchiveTags.FrameType frame, Object result);
	void onError(CommResult error);
}
