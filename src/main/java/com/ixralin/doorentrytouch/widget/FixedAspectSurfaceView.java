/*
 * A plain surface view that registers itself as its own holder callback and logs surface creation,
 * changes and destruction. On each size change it resizes its enclosing frame to a 4:3 shape taken
 * from a fixed 320x240 video size. The holder field is refreshed whenever a surface is created.
 */
package com.ixralin.doorentrytouch.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixralin.doorentrytouch.util.IntPair;

import app.log.GraylogClient;

public class FixedAspectSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	FrameLayout container;
	private SurfaceHolder holder;

	private String logTag;

	public FixedAspectSurfaceView(String instanceName, Context ctx, FrameLayout frame) {
		super(ctx);
		container = frame;
		this.logTag = instanceName + "FixedAspectSurfaceView";
		// Registering in the constructor means surface events reach this view from its first
		// surface on.
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.holder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GraylogClient.warn(logTag, "Surface created ("+getMeasuredWidth()+"x"+getMeasuredHeight()+")");
		this.holder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                           int height) {
		GraylogClient.warn(logTag, "Surface changed (" + width + "x" + height + ")");

		IntPair videoSize = new IntPair(320, 240);

		int cam_width  = videoSize.first;
		int cam_height = videoSize.second;
		float camRatio = (float) cam_width / cam_height;

		int new_width;
		int new_height;
		// When the surface is wider than 320 and shorter than 240 the height is kept, so 400x200
		// gives 266x200. Otherwise the width is kept, so 1024x600 gives 1024x768.
		if (cam_width < width && cam_height > height) {
			new_height = height;
			new_width = (int) (height * camRatio);
		} else {
			new_width = width;
			new_height = (int) (width / camRatio);
		}
		if (new_width != width || new_height != height) {
			// A null frame leaves the size unchanged; matching sizes such as 640x480 skip this
			// block entirely.
			if (container==null) return;

			ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
			layoutParams.width = new_width;
			layoutParams.height = new_height;
			container.setLayoutParams(layoutParams);
			GraylogClient.debug(logTag, "Changing frame size: (" + new_width + "x" + new_height + ")");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GraylogClient.warn(logTag, "Surface destroyed");
	}


}
