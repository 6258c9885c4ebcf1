/*
 * Dagger Android injector for SignActivity, with an abstract builder base for the component.
 */
package com.dordatix.base.kit.intent.sign;

import dagger.android.AndroidInjector;

public interface SignComponent extends AndroidInjector<SignActivity> {

    abstract class SignComponentBase extends AndroidInjector.Builder<SignActivity> {
    }
}
