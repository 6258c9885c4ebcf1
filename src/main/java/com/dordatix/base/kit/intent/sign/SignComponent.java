package com.dordatix.base.kit.intent.sign;

import component.BaseComponent;

/**
 * Component for the sign screens; SignComponentBase is the base for its builder.
 */
public interface SignComponent extends BaseComponent {

    abstract class SignComponentBase extends BaseComponent.Builder {
    }
}
