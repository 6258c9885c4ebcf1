package app.data;

import json.adapters.ReflectiveObjectAdapter;
import status.GetStatusData;

/**
 * JSON adapter of the body of the config, status and scenario replies: the "home" read with the
 * home adapter (primary).
 */
public class Store extends ReflectiveObjectAdapter<GetStatusData.Builder, GetStatusData> {

    public Store() {
        super(GetStatusData.class);
    }

    public void setPrimary(Data home) {
        addCustomField("home", home, GetStatusData.Builder::setHome, GetStatusData::getHome);
    }

    @Override
    protected Object newInstance() {
        return GetStatusData.create();
    }

    @Override
    protected GetStatusData build(Object builder) {
        return ((GetStatusData.Builder) builder).buildWithDefaults();
    }
}
