/*
 * Creates the two form views for a given Context and supplies the presenter the sign screen talks
 * to.
 */
package com.dordatix.base.kit.intent.sign;

import android.content.Context;

public interface SignScreenFactory {

    EmailFormView createEmailView(Context context);

    SignUpFormView createSignUpView(Context context);

    SignContract getPresenter();
}
