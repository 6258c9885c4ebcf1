/*
 * Home holds a home's properties and its rooms, modules and scenarios, and is created only through
 * Builder, whose concrete form is HomeValue's. Builder.build rewrites the module and room lists
 * before the subclass's buildHome creates the value. Every room and module gets the builder's id
 * as its home id, and modules behind an unreachable bridging module are marked unreachable. The
 * scenario list is replaced by ScenarioMerger.merge applied to the module list as the caller set
 * it. The constructor sets default id, data and config, so build works without setting them.
 */
package home;

import com.google.common.collect.ImmutableList;

import json.adapters.BooleanAdapter;
import json.adapters.JsonField;

import status.Bundle2;

import module.Module;

import app.room.Room;

import merge.ScenarioMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public abstract class Home {

    /**
     * Key for the reachability flag in a module's data; a module without the flag counts as
     * reachable, through the default of true in rebuildModules.
     */
    private static final JsonField REACHABLE = new JsonField("reachable", BooleanAdapter.getInstance());

    public static Builder builder(){
        return new HomeValue.Builder();
    }

    public abstract String getId();

    public abstract String getName();

    public abstract Integer getAltitude();

    public abstract ImmutableList getCoordinates();

    public abstract String getCountryCode();

    public abstract String getCurrencyCode();

    public abstract TimeZone getTimeZone();

    public abstract ImmutableList getRoomList();

    public abstract ImmutableList getModuleList();

    public abstract ImmutableList getScenarioList();

    public abstract Bundle2 getData();

    public abstract Bundle2 getConfig();

    public abstract Builder toBuilder();

    public static abstract class Builder {

        /**
         * These defaults keep id, data and config non-null from the start; the calls reach the
         * subclass setters before the subclass constructor body runs.
         */
        Builder(){
            setId("");
            setData(Bundle2.builder().build());
            setConfig(Bundle2.builder().build());
        }

        public abstract Builder setId(String id);

        abstract String getId();

        public abstract Builder setName(String name);

        public abstract Builder setAltitude(Integer altitude);

        public abstract Builder setCoordinates(ImmutableList coordinates);

        public abstract Builder setCountryCode(String countryCode);

        public abstract Builder setCurrencyCode(String currencyCode);

        public abstract Builder setTimeZone(TimeZone timeZone);

        public abstract Builder setRoomList(ImmutableList rooms);

        abstract ImmutableList getRoomList();

        public abstract Builder setModuleList(ImmutableList modules);

        abstract ImmutableList getModuleList();

        public abstract Builder setScenarioList(ImmutableList scenarios);

        public abstract Builder setConfig(Bundle2 config);

        public abstract Builder setData(Bundle2 data);

        /**
         * Marks only direct children. A parent is a module with no bridge, a non-null
         * bridged-module list and a reachable flag of false. For example, gateway G with
         * reachable=false and module M whose bridge is G's id makes M reachable=false; a reachable
         * G, or one with no flag, leaves M untouched. Every module also gets the builder's id as
         * home id. A null or empty list comes back as given.
         */
        private ImmutableList rebuildModules() {
            ImmutableList<Module> modules  = getModuleList();
            String     homeId   = getId();

            if ((null == modules) || modules.isEmpty()) {
                return modules;
            }

            // Collect the ids of the modules bridging others that are not reachable
            List unreachableParents = new ArrayList<>();
            for (Module homeModule : modules) {
                if ((null != homeModule.getBridge()) || (null == homeModule.getModulesBridged())) {
                    // Only a module without a bridge that bridges other modules can be a parent
                    continue;
                }

                if ((boolean) homeModule.getData().getOrDefault(REACHABLE, true)) {
                    // This is a parent which is reachable so no need to add to the list
                    continue;
                }

                unreachableParents.add(homeModule.getId());
            }

            ImmutableList.Builder newModules = ImmutableList.builder();


            for (Module homeModule : modules) {
                // A module behind an unreachable parent is unreachable too
                boolean unreachableSon = unreachableParents.contains(homeModule.getBridge());

                Module.ModuleBuilder moduleBuilder = homeModule.toBuilder();
                moduleBuilder.setHomeId(homeId);

                if (unreachableSon) {
                    // Update module reachability
                    moduleBuilder.setData(
                            homeModule.getData().toBuilder()
                                    .put(REACHABLE, false)
                                    .build()
                    );
                }

                newModules.add(moduleBuilder.build());
            }

            return newModules.build();
        }

        /**
         * Returns a null or empty list as given; otherwise it returns copies of the rooms, each
         * carrying this builder's id as its home id.
         */
        private ImmutableList rebuildRooms() {
            ImmutableList<Room>       rooms    = getRoomList();
            String              homeId   = getId();

            if ((null == rooms) || rooms.isEmpty()) {
                return rooms;
            }

            ImmutableList.Builder newRooms = ImmutableList.builder();

            for (Room room : rooms) {
                newRooms.add(room.toBuilder().setHomeId(homeId).build());
            }

            return newRooms.build();
        }

        /**
         * The module list is read before setModuleList so that the merger sees the caller's
         * modules, not the rewritten ones. Any scenario list set earlier is replaced. Calling
         * build again works from the already rewritten lists.
         */
        public Home build(){
            ImmutableList moduleList = getModuleList();
            setModuleList(rebuildModules());
            setRoomList(rebuildRooms());
            setScenarioList(ScenarioMerger.merge(moduleList));

            return buildHome();
        }

        /**
         * The concrete builder creates the value from its fields; build calls it only after the
         * lists have been rewritten.
         */
        abstract Home buildHome();

    }
}
