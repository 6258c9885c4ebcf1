package res;

import com.ixralin.doorentrytouch.R;

/**
 * Animation resource ids of the sign screens.
 */
public abstract class AnimRes {
    public static int shake = R.anim.shake;
    public static int shake_animation = R.anim.shake;
}
