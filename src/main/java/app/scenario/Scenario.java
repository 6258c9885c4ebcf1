/*
 * Declares a scenario's id and data bundle. newBuilder() returns the AutoScenario builder, whose
 * starting values are set here before any caller's setter runs.
 */
package app.scenario;

import status.Bundle2;

public abstract class Scenario {

    public abstract String getScenarioId();

    public abstract Bundle2 getData();


    public static ScenarioBuilder newBuilder() {
        return new AutoScenario.AutoScenarioBuilder();
    }

    public abstract static class ScenarioBuilder {

        // The id starts empty and the data starts as an empty bundle.
        ScenarioBuilder() {
            setScenarioId("");
            setData(Bundle2.builder().build());
        }

        public abstract ScenarioBuilder setScenarioId(String id);

        public abstract ScenarioBuilder setData(Bundle2 status);

        public abstract Scenario build();
    }
}
