/*
 * A GL video view that waits for its surface size, then resizes its enclosing frame to a 4:3 shape
 * taken from a fixed 320x240 video size. Surface events are logged under a tag prefixed with the
 * instance name, so several instances can be told apart.
 */
package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixralin.doorentrytouch.util.IntPair;

import org.linphone.mediastream.video.display.GL2JNIView;

import app.log.GraylogClient;

public class FixedAspectGL2JNIView extends GL2JNIView {

	FrameLayout container;
	private String logTag;

	public FixedAspectGL2JNIView(String instanceName, Context ctx, FrameLayout frame) {
		super(ctx);
		this.container = frame;
		this.logTag = instanceName + "FixedAspectGL2JNIView";
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GraylogClient.warn(logTag, "Surface created ("+getMeasuredWidth()+"x"+getMeasuredHeight()+")");
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The parent handles the surface change first; resizing the frame comes afterwards.
		super.surfaceChanged(holder, format, width, height);
		GraylogClient.warn(logTag, "Surface changed (" + width + "x" + height + ")");

		IntPair videoSize = new IntPair(320, 240);

		int cam_width  = videoSize.first;
		int cam_height = videoSize.second;
		float camRatio = (float) cam_width / cam_height;

		int new_width;
		int new_height;
		// Only a surface wider than 320 and shorter than 240 keeps its height, so 400x200 gives
		// 266x200. Every other size keeps its width, so 1024x600 gives 1024x768 and the frame is
		// resized.
		if (cam_width < width && cam_height > height) {
			new_height = height;
			new_width = (int) (height * camRatio);
		} else {
			new_width = width;
			new_height = (int) (width / camRatio);
		}
		if (new_width != width || new_height != height) {
			// A missing frame leaves everything as is; a size that already matches, such as
			// 640x480, never reaches this point.
			if (container==null) return;

			ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
			layoutParams.width = new_width;
			layoutParams.height = new_height;
			container.setLayoutParams(layoutParams);
			GraylogClient.debug(logTag, "Changing frame size: (" + new_width + "x" + new_height + ")");
		}
	}

}
