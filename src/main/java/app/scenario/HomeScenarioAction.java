/*
 * Declares a scenario action's module id, bridge id and data, and newBuilder() returns the
 * AutoHomeScenarioAction builder. The bridge id is the only property the builder leaves unset at
 * the start.
 */
package app.scenario;

import status.Bundle2;

public abstract class HomeScenarioAction {

    public abstract String getModuleId();

    public abstract String getBridgeId();

    public abstract Bundle2 getData();

    public static HomeScenarioActionBuilder newBuilder() {
        return new AutoHomeScenarioAction.AutoHomeScenarioActionBuilder();
    }

    public static abstract class HomeScenarioActionBuilder {

        // The module id starts empty and the data starts as an empty bundle.
        HomeScenarioActionBuilder() {
            setModuleId("");
            setData(Bundle2.builder().build());
        }

        public abstract HomeScenarioActionBuilder setModuleId(String id);

        public abstract HomeScenarioActionBuilder setBridgeId(String id);

        /**
         * Implementations store this argument as the action's data.
         */
        public abstract HomeScenarioActionBuilder setData(Bundle2 status);

        public abstract HomeScenarioAction build();
    }

}
