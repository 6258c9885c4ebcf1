/*
 * Notifier keyed by ScenarioKey whose values are HomeScenario objects, set up as sticky,
 * persistent, not deferred and not blocking, with ScenarioKey.empty() passed to the base
 * constructor. Each bridge override casts its untyped arguments and calls a typed hook. Both fresh
 * and replaced entries are published to the listener with the current scenario. Whole-map updates
 * and removals stop at empty hooks.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import app.scenario.HomeScenario;
import com.dordatix.base.netflux.notifier.ScenarioKey;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;

public class ScenarioDispatcher extends AbstractNotifier<ScenarioKey, HomeScenario, ScenarioListener> {
  public ScenarioDispatcher() {
    super(ScenarioKey.empty());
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

  protected void onMapUpdate(ScenarioListener callback, ImmutableMap<ScenarioKey, HomeScenario> map) {
    // Intentionally empty
  }

  protected void onUpdate(ScenarioListener callback, ScenarioKey key, HomeScenario currentEvent) {
    callback.publish(key, currentEvent);
  }

  protected void onRemove(ScenarioListener callback, ScenarioKey key, HomeScenario removedEvent) {
    // Intentionally empty
  }

  /**
   * The previous scenario is discarded; publish gets only newEvent, exactly as for a first insert.
   */
  protected void onUpdatePair(ScenarioListener callback, ScenarioKey key, HomeScenario oldEvent, HomeScenario newEvent) {
    callback.publish(key, newEvent);
  }

  
  // Bridge

  @Override
  protected void handleMap(ChangeSink sink, Object changeSource) {
    android.support.v4.media.a_2.a(sink);
    // Only the raw ImmutableMap type is checked by this cast; its key and value types are not
    // verified.
    onMapUpdate(null, (ImmutableMap<ScenarioKey, HomeScenario>) changeSource);
  }

  @Override
  protected boolean isBlocking() {
    return false;
  }

  @Override
  protected void handleUpdate(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    onUpdate(null, (ScenarioKey) key, (HomeScenario) value);
  }

  @Override
  protected void handleRemove(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    // The casts still run, so a mistyped removal throws even though onRemove does nothing.
    onRemove(null, (ScenarioKey) key, (HomeScenario) value);
  }

  @Override
  protected void handleUpdatePair(ChangeSink sink, Object key, Object oldValue, Object newValue) {
    android.support.v4.media.a_2.a(sink);
    onUpdatePair(null, (ScenarioKey) key, (HomeScenario) oldValue, (HomeScenario) newValue);
  }

}
