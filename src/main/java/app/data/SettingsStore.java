/*
 * Maps a module to and from JSON: the constructor registers seven fields, and the scenario list is
 * registered only when setPrimary is called with a scenario adapter. newInstance makes the
 * Module.ModuleBuilder that read values fill, and build completes it into a Module.
 */
package app.data;

import json.adapters.EnumAdapter;
import json.adapters.ListAdapter;
import json.adapters.LongAdapter;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;
import module.Module;
import module.ModuleType;

/**
 * JSON adapter of a module: "id", "type", "name", "room_id", "bridge", "modules_bridged",
 * "setup_date", and the "scenarios" list read and written with the scenario adapter (primary).
 */
public class SettingsStore extends ReflectiveObjectAdapter<Module.ModuleBuilder, Module> {

    public SettingsStore() {
        super(Module.class);
        addCustomField("id", StringConverter.getInstance(), Module.ModuleBuilder::setId, Module::getId);
        // Any type value is matched against all ModuleType constants, with Unknown given as the
        // fallback.
        addCustomField("type", new EnumAdapter<>(ModuleType.values(), ModuleType.Unknown), Module.ModuleBuilder::setType, Module::getType);
        addCustomField("name", StringConverter.getInstance(), Module.ModuleBuilder::setName, Module::getName);
        addCustomField("room_id", StringConverter.getInstance(), Module.ModuleBuilder::setRoomId, Module::getRoomId);
        addCustomField("bridge", StringConverter.getInstance(), Module.ModuleBuilder::setBridge, Module::getBridge);
        // Bridged module ids are a list of plain strings, each passed through the shared string
        // converter.
        addCustomField("modules_bridged", new ListAdapter<>(StringConverter.getInstance()), Module.ModuleBuilder::setModulesBridged, Module::getModulesBridged);
        addCustomField("setup_date", LongAdapter.getInstance(), Module.ModuleBuilder::setSetupDate, Module::getSetupDate);
    }

    /**
     * Wraps the given scenario adapter in a list adapter, so each element of the "scenarios" list
     * is read and written through it.
     */
    public void setPrimary(SettingsBuilder scenarios) {
        addCustomField("scenarios", new ListAdapter<>(scenarios), Module.ModuleBuilder::setScenarioList, Module::getScenarioList);
    }

    @Override
    protected Object newInstance() {
        return Module.builder();
    }

    @Override
    protected Module build(Object builder) {
        return ((Module.ModuleBuilder) builder).build();
    }
}
