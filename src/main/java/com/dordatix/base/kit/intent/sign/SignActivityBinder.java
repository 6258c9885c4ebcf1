/*
 * Hands a screen factory to a SignActivity by writing its viewFactory field directly.
 */
package com.dordatix.base.kit.intent.sign;

public abstract class SignActivityBinder {
    public static void bind(SignActivity activity, SignScreenFactory viewFactory) {
        activity.viewFactory = viewFactory;
    }
}
