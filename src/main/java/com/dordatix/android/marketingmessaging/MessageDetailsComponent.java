/*
 * A Dagger AndroidInjector for MessageDetailsActivity, with a builder based on
 * AndroidInjector.Builder.
 */
package com.dordatix.android.marketingmessaging;

import dagger.android.AndroidInjector;

public interface MessageDetailsComponent extends AndroidInjector<MessageDetailsActivity> {
    abstract class Builder extends AndroidInjector.Builder<MessageDetailsActivity> {
    }
}
