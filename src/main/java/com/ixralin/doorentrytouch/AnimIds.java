package com.ixralin.doorentrytouch;

/**
 * Animation resource ids of the feedback center.
 */
public abstract class AnimIds {
    public static int shake = R.anim.shake;
}
