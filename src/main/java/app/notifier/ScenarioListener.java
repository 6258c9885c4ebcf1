/*
 * Change sink that receives a scenario key and its HomeScenario through publish.
 */
package app.notifier;

import app.scenario.HomeScenario;
import com.dordatix.base.netflux.notifier.ScenarioKey;
import sink.ChangeSink;

public interface ScenarioListener extends ChangeSink {

  void publish(ScenarioKey key, HomeScenario event);
}
