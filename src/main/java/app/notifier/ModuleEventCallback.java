/*
 * Listener contract receiving a Module together with its ModuleKey.
 */
package app.notifier;

import com.dordatix.base.netflux.notifier.ModuleKey;

import sink.ChangeSink;
import module.Module;

public interface ModuleEventCallback extends ChangeSink {
    void onModuleEvent(ModuleKey key, Module value);
}
