/*
 * Notifier over Module values keyed by ModuleKey: each handle* override casts the untyped key and
 * modules and forwards them to a typed hook taking a ModuleEventCallback. Adds and updates both
 * reach onModuleEvent with the new module, so listeners see no difference between them. Whole-map
 * snapshots and removals land in empty hooks. The flag overrides match ListPresenter and
 * StringListPresenter: sticky and persistent are true, deferred and blocking are false.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import com.dordatix.base.netflux.notifier.ModuleKey;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;
import module.Module;

public class ModuleKeyListPresenter extends AbstractNotifier {
    public ModuleKeyListPresenter() {
        // Starts from ModuleKey.empty() where the string-keyed presenters pass an empty string.
        super(ModuleKey.empty());
    }

    @Override
    protected boolean isSticky() {
        return true;
    }

    @Override
    protected boolean isDeferred() {
        return false;
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    protected void handleMap(ChangeSink changeSink, Object map) {
        android.support.v4.media.a_2.a(changeSink);
        onMap(null, (ImmutableMap) map);
    }

    protected void onMap(ModuleEventCallback changeSink, ImmutableMap map) {}

    @Override
    protected boolean isBlocking() {
        return false;
    }

    @Override
    protected void handleUpdate(ChangeSink changeSink, Object key, Object module) {
        android.support.v4.media.a_2.a(changeSink);
        onModuleAdded(null, (ModuleKey) key, (Module) module);
    }

    protected void onModuleAdded(ModuleEventCallback changeSink, ModuleKey key, Module value) {
        changeSink.onModuleEvent(key, value);
    }

    @Override
    protected void handleRemove(ChangeSink changeSink, Object key, Object module) {
        android.support.v4.media.a_2.a(changeSink);
        onModuleRemoved(null, (ModuleKey) key, (Module) module);
    }

    protected void onModuleRemoved(ModuleEventCallback changeSink, ModuleKey key, Module value) {}

    @Override
    protected void handleUpdatePair(ChangeSink changeSink, Object key, Object oldModule, Object newModule) {
        android.support.v4.media.a_2.a(changeSink);
        onModuleUpdated(null, (ModuleKey) key, (Module) oldModule, (Module) newModule);
    }

    /**
     * The previous module is discarded; listeners receive only the replacement.
     */
    protected void onModuleUpdated(ModuleEventCallback changeSink, ModuleKey key, Module oldValue, Module value) {
        changeSink.onModuleEvent(key, value);
    }
}
