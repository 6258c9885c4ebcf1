package resources;

import com.ixralin.doorentrytouch.R;

/**
 * Animation resource ids of the kit views.
 */
public abstract class Anims {
    public static int feedback = R.anim.shake;
}
