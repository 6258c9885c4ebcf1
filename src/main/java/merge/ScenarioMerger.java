package merge;

import app.scenario.HomeScenario;
import app.scenario.HomeScenarioAction;
import app.scenario.Scenario;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashMap;
import java.util.Map;

import module.Module;

/**
 * Gathers the scenarios of a home from its modules: one HomeScenario per scenario id, with an
 * action for each module that takes part and the devices (bridge, or the module itself) involved.
 */
public final class ScenarioMerger {

    private ScenarioMerger() {
    }

    /**
     * Scenarios come in the order of their first module; a null module list gives an empty list.
     */
    public static ImmutableList merge(ImmutableList modules) {
        Map<String, ImmutableList.Builder> actions = new LinkedHashMap<>();
        Map<String, ImmutableSet.Builder> devices = new LinkedHashMap<>();
        if (modules != null) {
            for (Object item : modules) {
                Module module = (Module) item;
                if (module.getScenarioList() == null) {
                    continue;
                }
                for (Object entry : module.getScenarioList()) {
                    Scenario scenario = (Scenario) entry;
                    String id = scenario.getScenarioId();
                    if (!actions.containsKey(id)) {
                        actions.put(id, ImmutableList.builder());
                        devices.put(id, ImmutableSet.builder());
                    }
                    actions.get(id).add(HomeScenarioAction.newBuilder()
                            .setModuleId(module.getId())
                            .setBridgeId(module.getBridge())
                            .setData(scenario.getData())
                            .build());
                    devices.get(id).add(module.getBridge() != null ? module.getBridge() : module.getId());
                }
            }
        }
        ImmutableList.Builder scenarios = ImmutableList.builder();
        for (String id : actions.keySet()) {
            scenarios.add(HomeScenario.builder()
                    .setScenarioId(id)
                    .setActionList(actions.get(id).build())
                    .setDeviceIdList(devices.get(id).build())
                    .build());
        }
        return scenarios.build();
    }
}
