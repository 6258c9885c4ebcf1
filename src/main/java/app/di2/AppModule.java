/*
 * Builds registries, a store and a manager that key handlers by class, plus a notifier whose
 * listeners turn the home list into keyed maps. Each registerAction binding pairs a key class and
 * another dispatcher with a mapper that reads a narrower value from a wider one and an updater
 * that rebuilds the wider value around a new narrower one. The levels go from BaseData to its home
 * list and User, from the home list to one Home, from a Home to its room and module lists, and
 * from each list to one Room or Module. Build methods take each other's results, so they must run
 * in dependency order.
 */
package app.di2;

import app.device.DeviceDeleteHandler;
import app.device.DeviceHandler;
import app.device.DeviceListHandler;
import app.device.DeviceQueryHandler;
import app.device.DeviceRemoveHandler;
import app.device.DeviceRenameHandler;
import app.device.DeviceSourceHandler;
import app.device.DeviceUpdateHandler;
import app.dispatch.AbstractDispatcher;
import app.dispatch.ModelDispatcher;
import app.error.ActionException;
import app.prefs.Storage;
import app.homeactions.HomeCreateHandler;
import app.homeactions.HomeDeleteHandler;
import app.homeactions.HomeFlushHandler;
import app.homeactions.HomeLockHandler;
import app.homeactions.HomeMoveHandler;
import app.homeactions.HomeRemoveHandler;
import app.homeactions.HomeRenameHandler;
import app.homeactions.HomeReorderHandler;
import app.homeactions.HomeSettingsHandler;
import app.homeactions.HomeSetupHandler;
import app.homeactions.HomeStatusClearHandler;
import app.homeactions.HomeStatusSetHandler;
import app.homeactions.HomeUpdateHandler;
import app.homeactions.ModuleListCollectHandler;
import app.homeactions.ModuleRoomAssignHandler;
import app.homeactions.ModuleRoomUnassignHandler;
import app.homeactions.RoomModulesMergeHandler;
import app.homeactions.RoomModulesSetHandler;
import app.homeactions.ScenarioSetHandler;
import app.hub.HubEventKey;
import app.hub.handlers.HubEventHandler;
import app.mapper.ElementFunction;
import app.mapper.ElementMapper;
import app.mapper.HomeListKey;
import app.mapper.ImmutableListMapper;
import app.mapper.StubListMapper;
import app.notifier.EventAction;
import app.notifier.HomeLookupPresenter;
import app.notifier.ListPresenter;
import app.notifier.MapPresenter;
import app.notifier.ModuleAction;
import app.notifier.ModuleKeyListPresenter;
import app.notifier.RoomListDispatcher;
import app.notifier.RoomValueDispatcher;
import app.notifier.ScenarioDispatcher;
import app.notifier.StringListDispatcher;
import app.notifier.StringListPresenter;
import app.notifier.StringValueAction;
import app.observe.ChangeNotifier;
import app.registry.DeviceRegistry;
import app.registry.EntityRegistry;
import app.registry.HomeLookupRegistry;
import app.registry.Manager;
import app.registry.Registry;
import app.registry.RoomRegistry;
import app.registry.StatusRegistry;
import app.registry.Store;
import app.room.Room;
import app.room.handlers.RoomConfigHandler;
import app.room.handlers.RoomDescriptorHandler;
import app.room.handlers.RoomHandleHandler;
import app.room.handlers.RoomStateHandler;
import app.room.keys.RoomConfigKey;
import app.room.keys.RoomDescriptor;
import app.room.keys.RoomHandle;
import app.room.keys.RoomListKey;
import app.room.keys.RoomStateKey;
import app.scenario.HomeScenario;
import app.account.AccountStore;
import status.BaseData;
import app.status.handlers.HomeDeviceHandler;
import app.status.handlers.StatusHandler;
import app.status.keys.StatusKey;
import app.status.keys.UserKey;
import app.user.User;
import com.dordatix.base.homeapi.HomeApi;
import com.dordatix.base.netflux.notifier.ModuleKey;
import com.dordatix.base.netflux.notifier.RoomKey;
import com.dordatix.base.netflux.notifier.ScenarioKey;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import home.Home;
import home.keys.HomeModuleListKey;
import homeapi.HomeActionKey;
import homeapi.HomeKey;
import homeapi.HomeNotifyKey;
import homeapi.HomeQueryKey;
import homeapi.RoomIdKey;
import homeapi.ActionCommand;
import homeapi.HomeApiCommand;
import homeapi.NotifyCommand;
import homeapi.QueryCommand;
import model.AbstractAuditRecord;
import model.AbstractBaseRecord;
import model.AbstractDescriptor;
import model.AbstractHomeEntity;
import model.AbstractKeyedEntity;
import model.AbstractLockedEntity;
import model.AbstractNamedEntity;
import model.device.Descriptor;
import model.device.DeviceDeleteKey;
import model.device.DeviceKey;
import model.device.DeviceListKey;
import model.device.DeviceQueryKey;
import model.device.DeviceRemoveKey;
import model.device.DeviceRenameKey;
import model.device.DeviceSourceKey;
import model.device.DeviceUpdateKey;
import model.handlers.AbstractDescriptorHandler;
import model.handlers.AuditRecordHandler;
import model.handlers.BaseRecordHandler;
import model.handlers.HomeEntityHandler;
import model.handlers.KeyedEntityHandler;
import model.handlers.LockedEntityHandler;
import model.handlers.NamedEntityHandler;
import app.homeactions.action.HomeCreateAction;
import app.homeactions.action.HomeDeleteAction;
import model.home.HomeDeviceKey;
import app.homeactions.action.HomeFlushAction;
import app.homeactions.action.HomeLockAction;
import app.homeactions.action.HomeMoveAction;
import app.homeactions.action.HomeRemoveAction;
import app.homeactions.action.HomeRenameAction;
import app.homeactions.action.HomeReorderAction;
import app.homeactions.action.HomeSettingsAction;
import app.homeactions.action.HomeSetupAction;
import app.homeactions.action.HomeStatusClearAction;
import app.homeactions.action.HomeStatusSetAction;
import app.homeactions.action.HomeUpdateAction;
import app.homeactions.action.ModuleListCollectAction;
import app.homeactions.action.ModuleRoomAssignAction;
import app.homeactions.action.ModuleRoomUnassignAction;
import entity.NamedEntity;
import app.homeactions.action.RoomModulesMergeAction;
import app.homeactions.action.RoomModulesSetAction;
import app.homeactions.action.ScenarioSetAction;
import module.Module;
import module.ModuleType;

import java.util.LinkedList;
import java.util.List;

/**
 * DI module with bindings for the home registries, stores and notifiers.
 */
public class AppModule {
    /**
     * Creates the HomeLookupRegistry with its home commands.
     * @param homeApi for reading content
     * @return a populated HomeLookupRegistry
     */
    public HomeLookupRegistry buildHomeRegistry(HomeApi homeApi) {
        // Four commands are registered, one per home key class. Only the HomeKey command is given
        // homeApi; the query, notify and action commands take no arguments. buildRoomRegistry
        // accepts a HomeLookupRegistry as the dispatcher of its by-id room binding.
        HomeLookupRegistry registry = new HomeLookupRegistry();
        registry.register(HomeKey.class, new HomeApiCommand(homeApi));
        registry.register(HomeQueryKey.class, new QueryCommand());
        registry.register(HomeNotifyKey.class, new NotifyCommand());
        registry.register(HomeActionKey.class, new ActionCommand());
        return registry;
    }

    /**
     * Creates the EntityRegistry with a module lookup.
     * @param entityRegistry dispatcher holding the module lists
     * @return a populated EntityRegistry
     */
    public EntityRegistry buildEntityRegistry(DeviceRegistry entityRegistry) {
        // No handlers are registered here, only the by-id module binding from bindModuleLookup,
        // with the given DeviceRegistry as its dispatcher. buildManager later passes this registry
        // to bindHomeModules as the dispatcher for the store's Home-to-module-list binding.
        EntityRegistry result = new EntityRegistry();
        bindModuleLookup(result, entityRegistry);
        return result;
    }

    /**
     * Creates the DeviceRegistry with its device handlers.
     * @param homeApi for reading content
     * @param deviceList source of devices
     * @return a populated DeviceRegistry
     */
    public DeviceRegistry buildDeviceRegistry(HomeApi homeApi, AccountStore deviceList) {
        // homeApi reaches only the DeviceKey and DeviceQueryKey handlers, and the AccountStore
        // reaches only the DeviceSourceKey handler; the rest take no arguments. AbstractDescriptor
        // is registered as a key beside the eight device keys. This registry becomes the
        // dispatcher argument of buildEntityRegistry.
        DeviceRegistry result = new DeviceRegistry();
        result.register(DeviceKey.class, new DeviceHandler(homeApi));
        result.register(DeviceQueryKey.class, new DeviceQueryHandler(homeApi));
        result.register(DeviceListKey.class, new DeviceListHandler());
        result.register(DeviceDeleteKey.class, new DeviceDeleteHandler());
        result.register(DeviceUpdateKey.class, new DeviceUpdateHandler());
        result.register(DeviceRenameKey.class, new DeviceRenameHandler());
        result.register(DeviceSourceKey.class, new DeviceSourceHandler(deviceList));
        result.register(DeviceRemoveKey.class, new DeviceRemoveHandler());
        result.register(AbstractDescriptor.class, new AbstractDescriptorHandler());
        return result;
    }

    /**
     * Creates the RoomRegistry with its room handlers and a room lookup.
     * @param registry dispatcher holding the room lists
     * @param homeApi for reading content
     * @return a populated RoomRegistry
     */
    public RoomRegistry buildRoomRegistry(HomeLookupRegistry registry, HomeApi homeApi) {
        // RoomDescriptorHandler reads through homeApi and RoomHandleHandler takes nothing.
        // bindRoomLookup then adds the RoomIdKey binding, which picks one Room out of a room list
        // by id and swaps it back in, with the given HomeLookupRegistry as dispatcher.
        RoomRegistry result = new RoomRegistry();
        result.register(RoomDescriptor.class, new RoomDescriptorHandler(homeApi));
        result.register(RoomHandle.class, new RoomHandleHandler());
        bindRoomLookup(result, registry);
        return result;
    }

    /**
     * @return an initial StringValueAction.
     */
    public StringValueAction newContext() {
        // Each call makes a new instance. The StringValueAction type is taken by newHomeLookup and
        // by buildRegistry, which hands it to BaseRecordHandler.
        return new StringValueAction();
    }

    /**
     * @return an initial RoomValueDispatcher.
     */
    public RoomValueDispatcher newRoomBinding() {
        // buildNotifier passes this dispatcher to bindRoomKeys, which feeds it the map from (home
        // id, room id) to Room.
        return new RoomValueDispatcher();
    }

    /**
     * @return an initial RoomListDispatcher.
     */
    public RoomListDispatcher newRoomKeyBinding() {
        // buildNotifier passes this dispatcher to bindRoomModules, which feeds it each room's
        // modules keyed by (home id, room id).
        return new RoomListDispatcher();
    }

    /**
     * @return a MapPresenter with all home listeners bound.
     */
    public MapPresenter buildNotifier(StringListPresenter homeRoomBinding,
            RoomValueDispatcher roomBinding,
            StringListDispatcher homeScenarioBinding,
            ScenarioDispatcher scenarioBinding,
            ModuleKeyListPresenter moduleBinding,
            RoomListDispatcher roomKeyBinding,
            ListPresenter settings) {
        // Registers seven listeners, and each converts the same home list into one map for its own
        // presenter. The maps are rooms by home id, Room by room key, scenarios by home id,
        // scenario by scenario key, Module by module key, a room's modules by room key, and bridge
        // modules by home id. Parameters reach the bind methods by position, so the ListPresenter
        // named settings ends up in bindEnabledModules.
        MapPresenter notifier = new MapPresenter();
        bindHomeRooms(notifier, homeRoomBinding);
        bindRoomKeys(notifier, roomBinding);
        bindHomeScenarios(notifier, homeScenarioBinding);
        bindScenarioKeys(notifier, scenarioBinding);
        bindModuleKeys(notifier, moduleBinding);
        bindRoomModules(notifier, roomKeyBinding);
        bindEnabledModules(notifier, settings);
        return notifier;
    }

    /**
     * @return an initial ListPresenter.
     */
    public ListPresenter newSettings() {
        // buildNotifier hands this presenter to bindEnabledModules, which fills it with each
        // home's bridge modules.
        return new ListPresenter();
    }

    /**
     * @return an initial StringListPresenter.
     */
    public StringListPresenter newHomeRoomBinding() {
        // Goes to bindHomeRooms in buildNotifier and receives each home's room list keyed by home
        // id.
        return new StringListPresenter();
    }

    /**
     * @return an initial StringListDispatcher.
     */
    public StringListDispatcher newHomeScenarioBinding() {
        // Goes to bindHomeScenarios in buildNotifier and receives each home's scenario list keyed
        // by home id.
        return new StringListDispatcher();
    }

    /**
     * @return an initial ScenarioDispatcher.
     */
    public ScenarioDispatcher newScenarioKeyBinding() {
        // Goes to bindScenarioKeys and receives every scenario keyed by (home id, scenario id).
        return new ScenarioDispatcher();
    }

    /**
     * @return an initial ModuleKeyListPresenter.
     */
    public ModuleKeyListPresenter newModuleBinding() {
        // Goes to bindModuleKeys and receives every module keyed by (home id, module id).
        return new ModuleKeyListPresenter();
    }

    /**
     * Creates the StatusRegistry with its status handler.
     * @param homeEventService passed to the registry
     * @return a populated StatusRegistry
     */
    public StatusRegistry buildStatusRegistry(EventAction homeEventService) {
        // The EventAction is a constructor argument, and StatusKey is the only handler key.
        // buildRegistry uses this registry as the dispatcher of the UserKey binding, which reads
        // the User inside BaseData and replaces it.
        StatusRegistry result = new StatusRegistry(homeEventService);
        result.register(StatusKey.class, new StatusHandler());
        return result;
    }

    /**
     * @return an initial EventAction.
     */
    public EventAction newConfigBinding() {
        // The EventAction type is taken by buildStatusRegistry, by newHomeLookup as its config,
        // and by buildStore, which gives it only to HomeDeviceHandler.
        return new EventAction();
    }

    /**
     * @return a HomeLookupPresenter built from the given parts.
     */
    public HomeLookupPresenter newHomeLookup(EventAction config,
            MapPresenter notifier,
            StringValueAction requestFactory,
            ModuleAction settings) {
        // Arguments pass through in order, so the ModuleAction fills the settings slot. The
        // presenter built here is the constructor argument of the top-level Registry in
        // buildRegistry.
        return new HomeLookupPresenter(config, notifier, requestFactory, settings);
    }

    /**
     * @return an initial ModuleAction.
     */
    public ModuleAction newConfig() {
        // The ModuleAction returned here is what newHomeLookup takes as its last argument.
        return new ModuleAction();
    }

    /**
     * Creates the top-level Registry with its handlers, status and home list bindings.
     * @param homeLookupRegistry passed to the registry
     * @param homeApi for reading content
     * @param manager dispatcher holding the home list
     * @param statusRegistry dispatcher holding the user
     * @param hubRegistry for hub events
     * @param requestFactory for base records
     * @return a populated Registry
     */
    public Registry buildRegistry(HomeLookupPresenter homeLookupRegistry,
                                  HomeApi homeApi,
                                  Manager manager,
                                  StatusRegistry statusRegistry,
                                  Storage hubRegistry,
                                  StringValueAction requestFactory) {

        // The Registry wraps the home lookup presenter and keys its handlers by base entity and
        // record classes plus HubEventKey. homeApi goes to HomeEntityHandler, the Storage to
        // HubEventHandler and the StringValueAction to BaseRecordHandler, while AuditRecordHandler
        // takes nothing. The two bindings that follow both work on BaseData: one swaps its User,
        // the other its home list.
        Registry result = new Registry(homeLookupRegistry);
        result.register(AbstractHomeEntity.class, new HomeEntityHandler(homeApi));
        result.register(HubEventKey.class, new HubEventHandler(hubRegistry));
        result.register(AbstractAuditRecord.class, new AuditRecordHandler());
        result.register(AbstractBaseRecord.class, new BaseRecordHandler(requestFactory));
        bindHomeStatus(result, statusRegistry);
        bindHomeDevices(result, manager);
        return result;
    }

    /**
     * Creates the Store with its home action handlers.
     * @param homeApi for writing content
     * @param hubRegistry for the home device handler
     * @return a populated Store
     */
    public Store buildStore(HomeApi homeApi, EventAction hubRegistry) {
        // Twenty-five keys get one handler each. Handlers built with homeApi receive it, the rest
        // are built without arguments, and only HomeDeviceHandler also gets the EventAction.
        // Action classes share this store with room keys and with the base entity classes
        // AbstractNamedEntity, AbstractKeyedEntity and AbstractLockedEntity. buildManager adds the
        // RoomListKey and HomeModuleListKey bindings to the Store it is given.
        Store result = new Store();
        result.register(HomeSetupAction.class, new HomeSetupHandler(homeApi));
        result.register(HomeSettingsAction.class, new HomeSettingsHandler(homeApi));
        result.register(HomeLockAction.class, new HomeLockHandler(homeApi));
        result.register(HomeStatusSetAction.class, new HomeStatusSetHandler());
        result.register(ModuleListCollectAction.class, new ModuleListCollectHandler());
        result.register(HomeStatusClearAction.class, new HomeStatusClearHandler());
        result.register(HomeCreateAction.class, new HomeCreateHandler(homeApi));
        result.register(ModuleRoomAssignAction.class, new ModuleRoomAssignHandler());
        result.register(HomeMoveAction.class, new HomeMoveHandler(homeApi));
        result.register(ModuleRoomUnassignAction.class, new ModuleRoomUnassignHandler());
        result.register(HomeFlushAction.class, new HomeFlushHandler());
        result.register(HomeReorderAction.class, new HomeReorderHandler(homeApi));
        result.register(RoomConfigKey.class, new RoomConfigHandler(homeApi));
        result.register(RoomStateKey.class, new RoomStateHandler());
        result.register(HomeDeviceKey.class, new HomeDeviceHandler(homeApi, hubRegistry));
        result.register(AbstractNamedEntity.class, new NamedEntityHandler(homeApi));
        result.register(AbstractKeyedEntity.class, new KeyedEntityHandler(homeApi));
        result.register(AbstractLockedEntity.class, new LockedEntityHandler(homeApi));
        result.register(HomeUpdateAction.class, new HomeUpdateHandler(homeApi));
        result.register(HomeRemoveAction.class, new HomeRemoveHandler());
        result.register(HomeDeleteAction.class, new HomeDeleteHandler(homeApi));
        result.register(HomeRenameAction.class, new HomeRenameHandler(homeApi));
        result.register(RoomModulesSetAction.class, new RoomModulesSetHandler());
        result.register(RoomModulesMergeAction.class, new RoomModulesMergeHandler());
        result.register(ScenarioSetAction.class, new ScenarioSetHandler(homeApi));
        return result;
    }

    public Manager buildManager(Store store,
                                MapPresenter notifier,
                                HomeApi homeApi,
                                RoomRegistry roomRegistry,
                                EntityRegistry entityRegistry) {
        // The Manager is built around the notifier. ImmutableListMapper, given homeApi, goes under
        // ElementMapper, and StubListMapper goes under ElementFunction.
        Manager result = new Manager(notifier);
        result.register(ElementMapper.class, new ImmutableListMapper(homeApi));
        result.register(ElementFunction.class, new StubListMapper());
        // These two calls change the store argument, not the manager. They add the
        // Home-to-room-list binding with roomRegistry and the Home-to-module-list binding with
        // entityRegistry as dispatchers, so those two store keys exist only once buildManager has
        // run. bindHomeLookup then puts the home-list-to-Home step on the manager, with the store
        // as its dispatcher.
        bindHomeRoomUpdate(store, roomRegistry);
        bindHomeModules(store, entityRegistry);
        bindHomeLookup(result, store);
        return result;
    }

    /**
     * Binds a home lookup by id on the manager; fails for an unknown home id.
     * @param registry the manager to bind on
     * @param homeLookupRegistry dispatcher holding the home list
     */
    private void bindHomeLookup(Manager registry,
            ModelDispatcher homeLookupRegistry) {
        // map takes the first home whose id equals descriptor.getId(), and update replaces every
        // home with that id, so the two agree as long as the ids in the list are distinct. The
        // updater returns a new list rather than changing homeList.
        registry.registerAction(NamedEntity.class, homeLookupRegistry,
                new AbstractDispatcher.ParamMapper<ImmutableList<Home>, NamedEntity>() {
                @Override
                public Home map(ImmutableList<Home> homes, NamedEntity descriptor)
                        throws ActionException {
                    // A null result from CollectionUtils.findFirst is read as no match. A home
                    // with a null getId(), reached before a match, throws NullPointerException in
                    // the predicate. A descriptor with a null id matches nothing and ends in the
                    // ActionException below.
                    Home home = (Home) CollectionUtils.findFirst(homes, new CollectionUtils.Predicate<Home>() {
                        @Override
                        public boolean test(Home candidate) {
                            return candidate.getId().equals(descriptor.getId());
                        }
                    });
                    if (home == null) {
                        // An unknown id fails instead of yielding null, and the exception carries
                        // the descriptor whose id was not found.
                        throw new ActionException("HomeId is invalid", descriptor);
                    } else {
                        return home;
                    }
                }
                }, new AbstractDispatcher.StateUpdater<ImmutableList<Home>, Home, NamedEntity>() {
                @Override
                public ImmutableList<Home> update(ImmutableList<Home> homeList,
                                            Home home,
                                            NamedEntity descriptor) {
                    // Collections2.transform gives a lazy view, and ImmutableList.copyOf applies
                    // the function once per element, keeping size and order. Example: homes [a (id
                    // "1"), b (id "2")] with descriptor id "2" give [a, home]; with id "3" the
                    // result equals the old list. Here equals is called on descriptor.getId(), so
                    // a null descriptor id throws NullPointerException. A null home passed in for
                    // a matching id makes copyOf throw as well.
                    return ImmutableList.copyOf(Collections2.transform(homeList, new Function<Home, Home>() {
                        @Override
                        public Home apply(Home item) {
                            return descriptor.getId().equals(item.getId()) ? home : item;
                        }
                    }));
                }
            });
    }

    /**
     * Reads the room list out of a Home and writes one back. A Home whose getRoomList() is null
     * reads as an empty list, so later steps get a list rather than null. update rebuilds the Home
     * through toBuilder with the new list, so writing back after a read replaces a null list with
     * an empty one.
     */
    private void bindHomeRoomUpdate(ModelDispatcher homeActionRegistry,
            RoomRegistry roomRegistry) {
        homeActionRegistry.registerAction(RoomListKey.class, roomRegistry,
                new AbstractDispatcher.ParamMapper<Home, RoomListKey>() {
                @Override
                public ImmutableList<Room> map(Home home, RoomListKey key) {
                    ImmutableList<Room> rooms = home.getRoomList();
                    return rooms == null ? ImmutableList.<Room>of() : rooms;
                }
            }, new AbstractDispatcher.StateUpdater<Home, ImmutableList<Room>, RoomListKey>() {
                @Override
                public Home update(Home home,
                                   ImmutableList<Room> rooms,
                                   RoomListKey key) {
                    return home.toBuilder().setRoomList(rooms).build();
                }
            });
    }

    /**
     * Binds a room lookup by id on the room registry; fails for an unknown room id.
     * @param registry the room registry to bind on
     * @param homeLookupRegistry dispatcher holding the room lists
     */
    private void bindRoomLookup(RoomRegistry registry,
            ModelDispatcher homeLookupRegistry) {
        // Follows the bindHomeLookup pattern one level down. key.getRoomId() is compared with each
        // Room's getId(). map throws ActionException when no room matches, and update swaps every
        // room with that id, keeping size and order.
        registry.registerAction(RoomIdKey.class, homeLookupRegistry,
                new AbstractDispatcher.ParamMapper<ImmutableList<Room>, RoomIdKey>() {
                @Override
                public Room map(ImmutableList<Room> rooms, RoomIdKey key) throws ActionException {
                    // A room with a null id, reached before a match, throws NullPointerException
                    // in the predicate. A key with a null room id matches nothing and so ends in
                    // the ActionException.
                    Room room = (Room) CollectionUtils.findFirst(rooms, new CollectionUtils.Predicate<Room>() {
                        @Override
                        public boolean test(Room candidate) {
                            return candidate.getId().equals(key.getRoomId());
                        }
                    });
                    if (room == null) {
                        throw new ActionException("RoomId is invalid", key);
                    } else {
                        return room;
                    }
                }
                }, new AbstractDispatcher.StateUpdater<ImmutableList<Room>, Room, RoomIdKey>() {
                @Override
                public ImmutableList<Room> update(ImmutableList<Room> rooms,
                                            Room room,
                                            RoomIdKey key) {
                    // Example: rooms [r1, r2] with a key room id equal to r2's id give [r1, room].
                    // A null room id on the key throws NullPointerException here.
                    return ImmutableList.copyOf(Collections2.transform(rooms, new Function<Room, Room>() {
                        @Override
                        public Room apply(Room item) {
                            return key.getRoomId().equals(item.getId()) ? room : item;
                        }
                    }));
                }
            });
    }

    /**
     * Binds the BaseData-to-home-list step with the manager as dispatcher. map returns
     * getHomeList() as is, without the empty-list fallback used for the room and module lists, so
     * a null home list is passed on as null. update rebuilds BaseData with the new list through
     * its builder.
     */
    private void bindHomeDevices(Registry result, Manager notifier) {
        result.registerAction(HomeListKey.class, notifier,
                new AbstractDispatcher.ParamMapper<BaseData, HomeListKey>() {
                @Override
                public ImmutableList<Home> map(BaseData baseData, HomeListKey key) {
                    return baseData.getHomeList();
                }
            }, new AbstractDispatcher.StateUpdater<BaseData, ImmutableList<Home>, HomeListKey>() {
                @Override
                public BaseData update(BaseData baseData,
                                       ImmutableList<Home> homes,
                                       HomeListKey key) {
                    return baseData.toBuilder().setHomeList(homes).build();
                }
            });
    }


    /**
     * Binds a module lookup by id on the entity registry; fails for an unknown module id.
     * @param registry the entity registry to bind on
     * @param homeLookupRegistry dispatcher holding the module lists
     */
    private void bindModuleLookup(EntityRegistry registry,
            ModelDispatcher homeLookupRegistry) {
        // Follows the bindHomeLookup pattern, but the descriptor is matched through getModuleId(),
        // not getId(): a module is found when its getId() equals descriptor.getModuleId(). A
        // Module with a null id, reached before a match, throws NullPointerException. An unknown
        // module id fails with an ActionException that carries the descriptor.
        registry.registerAction(Descriptor.class, homeLookupRegistry,
                new AbstractDispatcher.ParamMapper<ImmutableList<Module>, Descriptor>() {
                @Override
                public Module map(ImmutableList<Module> modules, Descriptor descriptor)
                        throws ActionException {
                    Module module = (Module) CollectionUtils.findFirst(modules, new CollectionUtils.Predicate<Module>() {
                        @Override
                        public boolean test(Module candidate) {
                            return candidate.getId().equals(descriptor.getModuleId());
                        }
                    });

                    if (module == null) {
                        throw new ActionException("moduleId is invalid", descriptor);
                    } else {
                        return module;
                    }
                }
                }, new AbstractDispatcher.StateUpdater<ImmutableList<Module>, Module, Descriptor>() {
                @Override
                public ImmutableList<Module> update(ImmutableList<Module> modules,
                                                    Module module,
                                                    Descriptor descriptor) {
                    // Example: modules [m1 (id "a"), m2 (id "b")] and descriptor module id "b"
                    // give [m1, module], with the same size and order; with id "c" nothing
                    // changes. A null getModuleId() throws NullPointerException here.
                    return ImmutableList.copyOf(Collections2.transform(modules, new Function<Module, Module>() {
                        @Override
                        public Module apply(Module item) {
                            return descriptor.getModuleId().equals(item.getId()) ? module : item;
                        }
                    }));
                }
            });
    }

    /**
     * Binds the BaseData-to-User step with the status registry as dispatcher. map returns
     * getUser() unchanged, and update rebuilds BaseData with the new user through its builder.
     */
    private void bindHomeStatus(Registry result, StatusRegistry notifier) {
        result.registerAction(UserKey.class, notifier,
                new AbstractDispatcher.ParamMapper<BaseData, UserKey>() {
                @Override
                public User map(BaseData data, UserKey key) {
                    android.support.v4.media.a_2.a(key);
                    return data.getUser();
                }
            },
            new AbstractDispatcher.StateUpdater<BaseData, User, UserKey>() {
                @Override
                public BaseData update(BaseData data,
                                       User user,
                                       UserKey key) {
                    android.support.v4.media.a_2.a(key);
                    return data.toBuilder().setUser(user).build();
                }
            });
    }


    private void bindHomeScenarios(MapPresenter notifier,
                                   StringListDispatcher presenter) {
        // Maps each home id to that home's scenario list from getScenarioList, or an empty list for null.
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>, ImmutableMap<String,
                ImmutableList<HomeScenario>>>() {
            @Override
            public ImmutableMap<String, ImmutableList<HomeScenario>> convert(
                    ImmutableList<Home> homes) {
                return toScenarioMap(homes);
            }

            public ImmutableMap<String, ImmutableList<HomeScenario>> toScenarioMap(
                    ImmutableList<Home> homes) {
                // CollectionUtils.toMap takes the home id mapper for keys and the scenario list
                // mapper for values, and ImmutableMap.copyOf then makes the result immutable. The
                // empty-list fallback matters because ImmutableMap rejects null values with
                // NullPointerException.
                return ImmutableMap.copyOf(CollectionUtils.toMap(homes,
                        new CollectionUtils.Mapper<Home, String>() {
                            @Override
                            public String apply(Home item) {
                                return homeId(item);
                            }

                            public String homeId(Home item) {
                                return item.getId();
                            }
                        }, new CollectionUtils.Mapper<Home, ImmutableList<HomeScenario>>() {
                            @Override
                            public ImmutableList<HomeScenario> apply(Home item) {
                                return scenarioList(item);
                            }

                            public ImmutableList<HomeScenario> scenarioList(Home item) {
                                return item.getScenarioList() == null ? ImmutableList.<HomeScenario>of() : item.getScenarioList();
                            }
                        }));
            }
        });
    }

    /**
     * Flattens every home's modules into one map keyed by (home id, module id), so equal module
     * ids in different homes stay apart. Example: home "h1" with modules "m1" and "m2" and home
     * "h2" with "m1" give three entries. Homes with a null module list add nothing.
     * ImmutableMap.Builder.build throws IllegalArgumentException on equal keys, so two ModuleKeys
     * that compare equal fail the whole conversion.
     */
    private void bindModuleKeys(MapPresenter notifier,
            ModuleKeyListPresenter presenter) {
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>,
                ImmutableMap<ModuleKey, Module>>() {
            @Override
            public ImmutableMap<ModuleKey, Module> convert(ImmutableList<Home> homes) {
                return toModuleKeyMap(homes);
            }

            public ImmutableMap<ModuleKey, Module> toModuleKeyMap(ImmutableList<Home> homes) {
                ImmutableMap.Builder<ModuleKey, Module> builder = ImmutableMap.builder();
                for (Home home : homes) {
                    ImmutableList<Module> modules = home.getModuleList();
                    if (modules != null) {
                        for (Module module : modules) {
                            builder.put(new ModuleKey(home.getId(), module.getId()), module);
                        }
                    }
                }
                return builder.build();
            }
        });
    }

    /**
     * This is the Home-to-module-list step, which buildManager adds on the store with the entity
     * registry as dispatcher. A null module list reads as empty, so readers get a list rather than
     * null. update rebuilds the Home with the given list through toBuilder.
     */
    private void bindHomeModules(ModelDispatcher result, EntityRegistry registry) {
        result.registerAction(HomeModuleListKey.class, registry,
                new AbstractDispatcher.ParamMapper<Home, HomeModuleListKey>() {
                @Override
                public ImmutableList<Module> map(Home home, HomeModuleListKey key) {
                    ImmutableList<Module> modules = home.getModuleList();
                    return modules == null ? ImmutableList.<Module>of() : modules;
                }
            }, new AbstractDispatcher.StateUpdater<Home, ImmutableList<Module>, HomeModuleListKey>() {
                @Override
                public Home update(Home home,
                                   ImmutableList<Module> modules,
                                   HomeModuleListKey key) {
                    return home.toBuilder().setModuleList(modules).build();
                }
            });
    }

    /**
     * Does the same flattening as bindModuleKeys, for scenarios. The key pairs the home id with
     * getScenarioId(), not getId(). A null scenario list adds no entries here, while
     * bindHomeScenarios still gives that home an empty list. Two scenarios with equal keys make
     * build throw IllegalArgumentException.
     */
    private void bindScenarioKeys(MapPresenter notifier,
                                  ScenarioDispatcher presenter) {
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>,
                ImmutableMap<ScenarioKey, HomeScenario>>() {
            @Override
            public ImmutableMap<ScenarioKey, HomeScenario> convert(ImmutableList<Home> homes) {
                return toScenarioKeyMap(homes);
            }

            public ImmutableMap<ScenarioKey, HomeScenario> toScenarioKeyMap(ImmutableList<Home> homes) {
                ImmutableMap.Builder<ScenarioKey, HomeScenario> builder = ImmutableMap.builder();
                for (Home home : homes) {
                    ImmutableList<HomeScenario> scenarios = home.getScenarioList();
                    if (scenarios != null) {
                        for (HomeScenario scenario : scenarios) {
                            builder.put(new ScenarioKey(home.getId(), scenario.getScenarioId()), scenario);
                        }
                    }
                }
                return builder.build();
            }
        });
    }

    /**
     * Flattens rooms into one map keyed by (home id, room id). Homes with a null room list
     * contribute nothing. bindRoomModules builds its keys from the same two ids, so a room's entry
     * here and its module list there line up. Equal keys make build throw
     * IllegalArgumentException.
     */
    private void bindRoomKeys(MapPresenter notifier,
            RoomValueDispatcher presenter) {
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>,
                ImmutableMap<RoomKey, Room>>() {
            @Override
            public ImmutableMap<RoomKey, Room> convert(ImmutableList<Home> homes) {
                return toRoomKeyMap(homes);
            }

            public ImmutableMap<RoomKey, Room> toRoomKeyMap(ImmutableList<Home> homes) {
                ImmutableMap.Builder<RoomKey, Room> builder = ImmutableMap.builder();
                for (Home home : homes) {
                    ImmutableList<Room> rooms = home.getRoomList();
                    if (rooms != null) {
                        for (Room room : rooms) {
                            builder.put(new RoomKey(home.getId(), room.getId()), room);
                        }
                    }
                }
                return builder.build();
            }
        });
    }

    /**
     * For every room of every home, lists that home's modules whose getRoomId() equals the room's
     * id. Example: rooms r1 and r2, with modules m1 and m2 in r1 and m3 with a null room id, give
     * r1 → [m1, m2] and r2 → []. m3 appears nowhere.
     */
    private void bindRoomModules(MapPresenter notifier,
            RoomListDispatcher presenter) {
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>,
                ImmutableMap<RoomKey, ImmutableList<Module>>>() {
            @Override
            public ImmutableMap<RoomKey, ImmutableList<Module>> convert(
                    ImmutableList<Home> homes) {
                return toRoomModuleMap(homes);
            }

            public ImmutableMap<RoomKey, ImmutableList<Module>> toRoomModuleMap(
                    ImmutableList<Home> homes) {
                ImmutableMap.Builder<RoomKey, ImmutableList<Module>> builder = ImmutableMap.builder();
                for (Home home : homes) {
                    ImmutableList<Module> modules = home.getModuleList();
                    ImmutableList<Room> rooms = home.getRoomList();
                    // Rooms come only from homes with a non-null room list, so a home that has
                    // modules but a null room list adds no entries.
                    if (rooms != null) {
                        for (Room room : rooms) {
                            // The id is copied into a final local so the anonymous predicate below
                            // can read it.
                            final String roomId = room.getId();
                            List<Module> filteredModules = new LinkedList<>();
                            if (modules != null) {
                                CollectionUtils.filterInto(modules, filteredModules, new CollectionUtils.Predicate<Module>() {
                                    @Override
                                    public boolean test(Module item) {
                                        return inRoom(item);
                                    }

                                    public boolean inRoom(Module item) {
                                        // Calling equals on roomId means a module with a null room
                                        // id never matches. A room with a null id throws
                                        // NullPointerException as soon as any module is tested.
                                        return roomId.equals(item.getRoomId());
                                    }
                                });
                            }
                            // filterInto appends matches to the mutable list, and copyOf snapshots
                            // it in filter order. A room keeps an empty list when modules is null
                            // or nothing matches.
                            ImmutableList<Module> roomModules = ImmutableList.copyOf(filteredModules);
                            builder.put(new RoomKey(home.getId(), roomId), roomModules);
                        }
                    }
                }
                // If two RoomKeys compare equal, for example from a repeated room id within one
                // home, build throws IllegalArgumentException.
                return builder.build();
            }
        });
    }

    /**
     * Maps every home id to those of its modules whose type reports isBridge(), keeping list
     * order. Unlike the room maps, each home gets an entry even when its module list is null, and
     * the entry is then an empty list. Two homes with the same id make build throw
     * IllegalArgumentException, since the keys are equal strings.
     */
    private void bindEnabledModules(MapPresenter notifier,
            ListPresenter presenter) {
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>,
                ImmutableMap<String, ImmutableList<Module>>>() {
            @Override
            public ImmutableMap<String, ImmutableList<Module>> convert(
                    ImmutableList<Home> homes) {
                return toModuleMap(homes);
            }

            public ImmutableMap<String, ImmutableList<Module>> toModuleMap(
                    ImmutableList<Home> homes) {
                ImmutableMap.Builder<String, ImmutableList<Module>> builder = ImmutableMap.builder();
                for (Home home : homes) {
                    ImmutableList<Module> list = home.getModuleList();
                    String homeId = home.getId();
                    List<Module> filteredModules = new LinkedList<>();
                    if (list != null) {
                        CollectionUtils.filterInto(list, filteredModules, new CollectionUtils.Predicate<Module>() {
                            @Override
                            public boolean test(Module module) {
                                return isBridge(module);
                            }

                            public boolean isBridge(Module module) {
                                ModuleType type = module.getType();
                                // Modules without a type are left out rather than causing a throw.
                                // Example: [lamp with a non-bridge type, hub with a bridge type,
                                // plug with a null type] gives [hub].
                                return type != null && type.isBridge();
                            }
                        });
                    }
                    ImmutableList<Module> roomModules = ImmutableList.copyOf(filteredModules);
                    builder.put(homeId, roomModules);
                }
                return builder.build();
            }
        });
    }

    private void bindHomeRooms(MapPresenter notifier,
                               StringListPresenter presenter) {
        // Maps each home id to its room list as getRoomList returns it. As in
        // bindHomeRoomUpdate, an empty list is put in for null.
        notifier.addListener(presenter, new ChangeNotifier.Converter<ImmutableList<Home>, ImmutableMap<String,
                ImmutableList<Room>>>() {
            @Override
            public ImmutableMap<String, ImmutableList<Room>> convert(
                    ImmutableList<Home> homes) {
                return toRoomListMap(homes);
            }

            public ImmutableMap<String, ImmutableList<Room>> toRoomListMap(
                    ImmutableList<Home> homes) {
                // The empty-list fallback below also keeps null values out of ImmutableMap.copyOf,
                // which rejects them.
                return ImmutableMap.copyOf(CollectionUtils.toMap(homes,
                    new CollectionUtils.Mapper<Home, String>() {
                        @Override
                        public String apply(Home item) {
                            return homeId(item);
                        }

                        public String homeId(Home item) {
                            return item.getId();
                        }
                    }, new CollectionUtils.Mapper<Home, ImmutableList<Room>>() {
                        @Override
                        public ImmutableList<Room> apply(Home item) {
                            return roomList(item);
                        }

                        public ImmutableList<Room> roomList(Home item) {
                            return item.getRoomList() == null ? ImmutableList.<Room>of() : item.getRoomList();
                        }
                    }));
            }
        });
    }
}
