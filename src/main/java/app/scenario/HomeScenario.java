/*
 * Declares a home scenario's id, device id set and action list, and builder() returns the
 * AutoHomeScenario builder, so callers never name the implementing class.
 */
package app.scenario;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public abstract class HomeScenario {

    public abstract String getScenarioId();

    public abstract ImmutableSet getDeviceIdList();

    public abstract ImmutableList getActionList();


    public abstract static class HomeScenarioBuilder {

        // Every property starts out empty instead of unset.
        HomeScenarioBuilder() {
            // These calls run the subclass setters before the subclass constructor body. The
            // values stick because the subclass fields have no initializers to overwrite them.
            setScenarioId("");
            setActionList(ImmutableList.of());
            setDeviceIdList(ImmutableSet.of());
        }

        public abstract HomeScenarioBuilder setActionList(ImmutableList actionList);

        public abstract HomeScenario build();

        public abstract HomeScenarioBuilder setDeviceIdList(ImmutableSet deviceIdList);

        public abstract HomeScenarioBuilder setScenarioId(String scenarioId);
    }

    public static HomeScenarioBuilder builder() {
        return new AutoHomeScenario.AutoHomeScenarioBuilder();
    }
}
