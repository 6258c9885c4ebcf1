package app.data;

import json.adapters.ListAdapter;
import json.adapters.ReflectiveObjectAdapter;
import status.BaseData;

/**
 * JSON adapter of the homes data reply body: the "homes" list read with the home adapter
 * (primary) and the "user" read with the user adapter (secondary).
 */
public class SessionData extends ReflectiveObjectAdapter<BaseData.Builder, BaseData> {

    public SessionData() {
        super(BaseData.class);
    }

    public void setPrimary(Data homes) {
        addCustomField("homes", new ListAdapter<>(homes), BaseData.Builder::setHomeList, BaseData::getHomeList);
    }

    public void setSecondary(Recorder user) {
        addCustomField("user", user, BaseData.Builder::setUser, BaseData::getUser);
    }

    @Override
    protected Object newInstance() {
        return BaseData.create();
    }

    @Override
    protected BaseData build(Object builder) {
        return ((BaseData.Builder) builder).build();
    }
}
