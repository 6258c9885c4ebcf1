/*
 * Combines four source notifiers into one BaseData summary. The constructor registers each source
 * with a converter: three read a field of BaseData, and the current-module source resolves the
 * selected home from the home list. notifyValue casts the summary to BaseData and hands it to
 * dispatch, which calls accept on the SummaryCallback it is given.
 */
package app.notifier;

import app.observe.ChangeNotifier;
import app.observe.SingleValueNotifier;
import sink.ChangeSink;
import home.Home;
import status.BaseData;
import status.Bundle2;

public class HomeLookupPresenter extends SingleValueNotifier {
    public HomeLookupPresenter(EventAction userAction, MapPresenter userHomes, StringValueAction selectedHomeId, ModuleAction currentModule) {
        addListener(currentModule, createLookup());
        addListener(selectedHomeId, (data) -> ((BaseData) data).getSelectedHomeId());
        addListener(userAction, (data) -> ((BaseData) data).getUser());
        addListener(userHomes, (data) -> ((BaseData) data).getHomeList());
    }

    // Falls back to an empty home when no home matches the selected id.
    private static Home findMatching(BaseData data) {
        String id = data.getSelectedHomeId();

        // The scan runs in list order, so when ids repeat the first matching home wins. A null
        // selected id matches nothing, since equals(null) is false, so it falls through to the
        // fallback below.
        for(final Object item : data.getHomeList()) {
            Home home = (Home) item;
            if (home.getId().equals(id))
                return home;
        }

        return Home.builder().setName("").setConfig(Bundle2.builder().build()).build();
    }

    private ChangeNotifier.Converter createLookup() {
        return (data) -> findMatching((BaseData) data);
    }

    @Override
    protected void notifyValue(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        dispatch(null, (BaseData) value);
    }

    @Override
    protected boolean shouldNotify() {
        return true;
    }

    protected void dispatch(SummaryCallback changeSink, BaseData value) {
        changeSink.accept(value);
    }
}
