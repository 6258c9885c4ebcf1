package app.data;

import home.Home;
import json.adapters.ListAdapter;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

/**
 * JSON adapter of a home: "id", "name", and the "modules" and "rooms" lists, read and written
 * with the module adapter (primary) and the room adapter (secondary).
 */
public class Data extends ReflectiveObjectAdapter<Home.Builder, Home> {

    public Data() {
        super(Home.class);
        addCustomField("id", StringConverter.getInstance(), Home.Builder::setId, Home::getId);
        addCustomField("name", StringConverter.getInstance(), Home.Builder::setName, Home::getName);
    }

    public void setPrimary(SettingsStore modules) {
        addCustomField("modules", new ListAdapter<>(modules), Home.Builder::setModuleList, Home::getModuleList);
    }

    public void setSecondary(DataBuilder rooms) {
        addCustomField("rooms", new ListAdapter<>(rooms), Home.Builder::setRoomList, Home::getRoomList);
    }

    @Override
    protected Object newInstance() {
        return Home.builder();
    }

    @Override
    protected Home build(Object builder) {
        return ((Home.Builder) builder).build();
    }
}
