// Stand-in for the Linphone SDK class org.linphone.mediastream.video.display.GL2JNIView (not served): the GL surface video is drawn on.
package org.linphone.mediastream.video.display;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GL2JNIView extends GLSurfaceView {
    public GL2JNIView(Context context) {
        super(context);
    }
}
