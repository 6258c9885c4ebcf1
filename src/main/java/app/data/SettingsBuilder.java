/*
 * Maps a scenario to and from JSON by its single "id" string, which the builder stores as the
 * scenario id; newInstance makes the builder and build completes it into a Scenario.
 */
package app.data;

import app.scenario.Scenario;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

/**
 * JSON adapter of a scenario a module takes part in: its "id".
 */
public class SettingsBuilder extends ReflectiveObjectAdapter<Scenario.ScenarioBuilder, Scenario> {

    public SettingsBuilder() {
        super(Scenario.class);
        addCustomField("id", StringConverter.getInstance(), Scenario.ScenarioBuilder::setScenarioId, Scenario::getScenarioId);
    }

    @Override
    protected Object newInstance() {
        return Scenario.newBuilder();
    }

    @Override
    protected Scenario build(Object builder) {
        return ((Scenario.ScenarioBuilder) builder).build();
    }
}
