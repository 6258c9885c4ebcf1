/*
 * Combines two Home snapshots into a new Home built from one of them, pairing rooms and modules
 * across the two and merging each pair's data bundles. mergeConfigs keeps the newer home's entries
 * and carries the older config over, and mergeConfigsReverse keeps the current home's entries and
 * folds the next home's data into their configs. mergeWithErrors also attaches status errors
 * grouped by module id. Every bundle merge goes through mergeSyncConfig. Entries of the kept list
 * that have no partner are still included, and an empty merged list is stored as null.
 */
package app.sync.merge;

import app.room.Room;
import com.dordatix.base.model.syncerror.StatusError;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import home.Home;
import json.adapters.JsonField;
import module.Module;
import status.Bundle2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Merges home configurations: fields missing from a partial new configuration
 * are copied over from the old one.
 */
public abstract class MergeUtils {

	/**
	 * Single-method test passed to findFirst; the merge methods supply it as anonymous classes or
	 * lambdas that close over the entry being paired.
	 */
	private interface Matcher2 {
		boolean matches(Object entry);
	}

	/**
	 * Returns the first element in iteration order that matches, or null when none does, so a null
	 * element cannot be told apart from no match.
	 */
	private static Object findFirst(Collection coll, Matcher2 matcher) {
		for (Object o: coll) {
			if (matcher.matches(o)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Compares ids with equals on a's id, so a room with a null id throws here.
	 */
	private static boolean sameKey(Room a, Room b) {
		return a.getId().equals(b.getId());
	}

	/**
	 * The bridge comparison is null-safe, so two modules with equal ids and no bridge still pair.
	 */
	private static boolean sameKeyAndLabel(Module a, Module b) {
		if (!a.getId().equals(b.getId())) return false;
		if (!Objects.equal(b.getBridge(), a.getBridge())) return false;
		return true;
	}
	
	/**
	 * A null list gives an empty map, and errors without an id are skipped. Errors with ids x, y,
	 * x give {x: [first, third], y: [second]}, each list in encounter order.
	 */
	private static Map groupByStatusKey(List errors) {
		Map map = new HashMap();
		if (errors != null)
			for (StatusError e : (List<StatusError>) errors) {
				if (e.getId() == null) {
					continue;
				}
				if (map.get(e.getId()) == null) {
					map.put(e.getId(), new ArrayList());
				}
				((List) map.get(e.getId())).add(e);
			}
		return map;
	}

	/**
	 * Delegates to mergeSyncConfig, so the merge follows the same rules as mergeSyncApi.
	 */
	private static Bundle2 mergeDordatixAsync(Bundle2 odata, Bundle2 ndata) {
		return mergeSyncConfig(odata, ndata, "dordatix_async_api");
	}
	
	/**
	 * Seeds a builder from the old bundle, then puts each key of the new bundle with the new
	 * bundle's value, so keys present only in the old bundle are carried over. Both bundles must
	 * be non-null, since each is dereferenced directly.
	 */
	private static Bundle2 mergeSyncConfig(final Bundle2 odata, final Bundle2 ndata, final String module_name) {
		final Bundle2.BundleBuilder builder = odata.toBuilder();
		final Set keySet = ndata.getMap().keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			final JsonField key = (JsonField) it.next();
			key.getExtra();
			builder.put(key, ndata.get(key));	
		}
		return builder.build();
	}

    /**
     * The current home is the base: its rooms and modules are kept in its own order, and old
     * entries missing from it are dropped.
     */
    public static Home mergeConfigs(Home previousMessage, Home currentMessage) {
        Home previousHome = previousMessage;
        Home home = currentMessage;

        final List newRoomList = new LinkedList();
        ImmutableList a = previousHome.getRoomList();
        ImmutableList b = home.getRoomList();
        // A missing previous list acts as empty, so every current room passes through unchanged; a
        // missing current list yields no rooms.
        if (a == null) a = ImmutableList.of();
        if (b != null) {
            for (Iterator it = b.iterator(); it.hasNext();) {
                final Room newRoom = (Room) it.next();

                // Pairs by id only, taking the first previous room with that id.
                Room oldRoom = (Room) findFirst(a, new MergeUtils.Matcher2() {
                    public boolean matches(Object entry) {
                    	return matchesRoom((Room)entry);
                    }
                    public boolean matchesRoom(Room entry) {
                        return newRoom.getId().equals(entry.getId());
                    }
                });
                if(oldRoom != null) {
                    newRoomList.add(mergeEntryAsync(oldRoom, newRoom));
                    continue;
                }
                newRoomList.add(newRoom);
            }
        }

        final List newModuleList = new LinkedList();
        ImmutableList c = previousHome.getModuleList();
        ImmutableList d = home.getModuleList();
        if (c == null) c = ImmutableList.of();
        if (d != null) {
            for (Iterator it = d.iterator(); it.hasNext();) {
                final Module newModule = (Module) it.next();

                // The module is paired by id alone, so modules whose bridges differ are still
                // merged.
                Module oldModule = (Module) findFirst(c, new MergeUtils.Matcher2() {
                    public boolean matches(Object entry) {
                    	return matchesModule((Module)entry);
                    }
                    public boolean matchesModule(Module entry) {
                        return newModule.getId().equals(entry.getId());
                    }
                });
                if(oldModule != null) {
                	newModuleList.add(mergeItem(oldModule, newModule));
                    continue;
                }
                newModuleList.add(newModule);
            }
        }

        // The data is merged, but the config comes entirely from the previous home.
        return home.toBuilder()
        		.setRoomList(newRoomList.isEmpty() ? null : ImmutableList.copyOf(newRoomList))
        		.setModuleList(newModuleList.isEmpty() ? null : ImmutableList.copyOf(newModuleList))
        		.setData(mergeDordatixAsync(previousHome.getData(), home.getData()))
        		.setConfig(previousHome.getConfig())
        		.build();
    }

    /**
     * Walks the current home's entries rather than the next home's, so its order and membership
     * are kept. A paired entry gains the next entry's data in its config, an unpaired one is kept
     * as is, and next-only entries are dropped.
     */
    public static Home mergeConfigsReverse(Home currentMessage, Home nextMessage) {
        Home previousHome = currentMessage;
        Home home = nextMessage;

        final List newRoomList = new LinkedList();
        ImmutableList a = home.getRoomList();
        ImmutableList b = previousHome.getRoomList();
        if (a == null) a = ImmutableList.of();
        if (b != null) {
            for (Iterator it = b.iterator(); it.hasNext();) {
                final Room oldRoom = (Room) it.next();

                Room newRoom = (Room) findFirst(a, new MergeUtils.Matcher2() {
                    public boolean matches(Object entry) {
                        return matchesRoom((Room)entry);
                    }
                    public boolean matchesRoom(Room entry) {
                        return oldRoom.getId().equals(entry.getId());
                    }
                });
                if(newRoom != null) {
                    newRoomList.add(mergeEntryReverse(oldRoom, newRoom));
                    continue;
                }
                newRoomList.add(oldRoom);
            }
        }

        final List newModuleList = new LinkedList();
        ImmutableList c = home.getModuleList();
        ImmutableList d = previousHome.getModuleList();
        if (c == null) c = ImmutableList.of();
        if (d != null) {
            for (Iterator it = d.iterator(); it.hasNext();) {
                Module oldModule = (Module) it.next();
                final Module searchedModule = oldModule;

                Module newModule = (Module) findFirst(c, new MergeUtils.Matcher2() {
                    public boolean matches(Object entry) {
                        return matchesModule((Module)entry);
                    }
                    public boolean matchesModule(Module entry) {
                        return searchedModule.getId().equals(entry.getId());
                    }
                });
                if(newModule != null) {
                    oldModule = mergeItemEntry(oldModule, newModule);
                }
                newModuleList.add(oldModule);
            }
        }

        // The result is based on the current home, whose config must be non-null because toBuilder
        // is called on it directly.
        return previousHome.toBuilder()
        		.setRoomList(newRoomList.isEmpty() ? null : ImmutableList.copyOf(newRoomList))
        		.setModuleList(newModuleList.isEmpty() ? null : ImmutableList.copyOf(newModuleList))
        		.setConfig(previousHome.getConfig().toBuilder().putAll(home.getData()).build())
        		.build();
    }

	/**
	 * Leaves rooms untouched and passes each module as both sides of mergeItemWithErrors.
	 */
	private static Home applyErrors(Home home, Map h1errors, Map h2errors) {
        final List newModuleList = new ArrayList();
        final List moduleList = home.getModuleList(); 
		if (moduleList != null)
			for (Iterator it = moduleList.iterator(); it.hasNext();) {
				final Module h1ModuleItem = (Module) it.next();

				final List h1ModuleErrors = (List)h1errors.get(h1ModuleItem.getId());
				final List h2ModuleErrors = (List)h2errors.get(h1ModuleItem.getId());
				// Because both lists are non-null here, a module with no recorded errors has its
				// error list cleared, and its action errors are rebuilt from its own set.
				final List h1errs = h1ModuleErrors != null ? h1ModuleErrors : new ArrayList();
				final List h2errs = h2ModuleErrors != null ? h2ModuleErrors : new ArrayList();

				final Module newModule = mergeItemWithErrors(h1ModuleItem, h1ModuleItem, h1errs, h2errs); 
				newModuleList.add(newModule);
			}
		return home.toBuilder().setModuleList(newModuleList.isEmpty() ? null : ImmutableList.copyOf(newModuleList)).build();
	}

    /**
     * h1 is the base. For each module, h1Errors become its error list and h2Errors are added to
     * its action errors, both looked up by module id.
     */
    public static Home mergeWithErrors(Home h1, Home h2, List h1Errors, List h2Errors) {
    	final Map h1errors = groupByStatusKey(h1Errors);
    	final Map h2errors = groupByStatusKey(h2Errors);

        // Only apply errors
    	if (h2 == null) {
            return applyErrors(h1, h1errors, h2errors);
        }

        final List newRoomList = new LinkedList();
        ImmutableList a = h2.getRoomList();
        ImmutableList b = h1.getRoomList();
        if (a == null) a = ImmutableList.of();
		if (b != null) {
            for (Iterator it = b.iterator(); it.hasNext();) {
                final Room h1RoomItem = (Room) it.next();

                // Rooms pair by id alone, while modules also need an equal bridge.
                Room h2RoomItem = (Room) findFirst(a, room2 -> sameKey(h1RoomItem, (Room) room2));
                if(h2RoomItem != null) {
                    newRoomList.add(mergeEntrySync( h1RoomItem, h2RoomItem));
                    continue;
                }
                newRoomList.add(h1RoomItem);
            }
        }

        final List newModuleList = new LinkedList();
        ImmutableList c = h2.getModuleList();
        ImmutableList d = h1.getModuleList();
        if (c == null) c = ImmutableList.of();
		if (d != null) {
            for (Iterator it = d.iterator(); it.hasNext();) {
                final Module h1ModuleItem = (Module) it.next();

                // An unpaired module still goes through mergeItemWithErrors with a null second
                // module, so only its errors change. A missing map entry passes null, which clears
                // the module's errors and leaves its action errors as they were.
                Module h2ModuleItem = (Module) findFirst(c, module2 -> sameKeyAndLabel(h1ModuleItem, (Module) module2));
                Module newModule = mergeItemWithErrors(h1ModuleItem, h2ModuleItem, (List)h1errors.get(h1ModuleItem.getId()), (List)h2errors.get(h1ModuleItem.getId()));
                newModuleList.add(newModule);
            }
        }

        // h2's data is put over h1's, and the rest of h1, such as its config, is kept through its
        // builder.
        return h1.toBuilder()
        		.setRoomList(newRoomList.isEmpty() ? null : ImmutableList.copyOf(newRoomList))
        		.setModuleList(newModuleList.isEmpty() ? null : ImmutableList.copyOf(newModuleList))
        		.setData(mergeSyncApi(h1.getData(), h2.getData()))
        		.build();
	}

    /**
     * The new module is the base, but its config, scenario list and action errors are restored
     * from the old module, and the new data is put over the old data.
     */
    public static Module mergeItem(Module o, Module n) {
        return n.toBuilder()
        		.setData(mergeDordatixAsync(o.getData(), n.getData()))
        		.setConfig(o.getConfig())
        		.setScenarioList(o.getScenarioList())
        		.setActionErrors(o.getActionErrors())
        		.build();
    }

	/**
	 * Keeps module a except for its config, which gains every entry of b's data; a's config must
	 * be non-null.
	 */
	public static Module mergeItemEntry(Module a, Module b) {
		return a.toBuilder().setConfig(a.getConfig().toBuilder().putAll(b.getData()).build()).build();
	}

    /**
     * With both lists null, errors are cleared, action errors stay as in h1, and h2's data is
     * merged in when h2 is non-null.
     */
    public static Module mergeItemSimple(Module h1, Module h2) {
        return MergeUtils.mergeItemWithErrors(h1, h2, null, null);
	}

    private static Module mergeItemWithErrors(Module h1Module, Module h2Module, List errors, List actionErrors) {

    	final Module.ModuleBuilder builder = h1Module.toBuilder();
		// Action errors are combined into a set, so equal errors appear once, in first-insertion
		// order.
		if (actionErrors != null) {
	    	final ImmutableSet.Builder<StatusError> actionErrorsBuilder = ImmutableSet.builder();
	    	actionErrorsBuilder.addAll(h1Module.getActionErrors());
	    	actionErrorsBuilder.addAll(actionErrors);
			builder.setActionErrors(actionErrorsBuilder.build());
		}
		// The error list is replaced rather than combined, and a null list clears it.
		if (errors != null) {
			builder.setErrors(ImmutableList.copyOf(errors));
		} else {
            builder.setErrors(ImmutableList.of());
        }

        // Without a second module only the errors are applied
        if (h2Module != null) {
			builder.setData(mergeSyncApi(h1Module.getData(), h2Module.getData()));
        }

        return builder.build();
    }

	/**
	 * Room counterpart of mergeItem: the new room is the base, the old config is restored, and the
	 * new data is put over the old data.
	 */
	public static Room mergeEntryAsync(Room o, Room n) {
        return n.toBuilder()
        		.setData(mergeDordatixAsync(o.getData(), n.getData()))
        		.setConfig(o.getConfig())
        		.build();
    }

	/**
	 * Keeps room a except for its config, which gains every entry of b's data.
	 */
	public static Room mergeEntryReverse(Room a, Room b) {
		return a.toBuilder().setConfig(a.getConfig().toBuilder().putAll(b.getData()).build()).build();
	}

	/**
	 * Here the first room is the base and the second room's data is put over it, the reverse of
	 * the argument roles in mergeEntryAsync.
	 */
	public static Room mergeEntrySync(Room n, Room o) {
		return n.toBuilder().setData(mergeSyncApi(n.getData(), o.getData())).build();
	}

	/**
	 * Delegates to mergeSyncConfig, so the old bundle seeds the result and the new bundle's keys
	 * are put over it.
	 */
	private static Bundle2 mergeSyncApi(final Bundle2 odata, final Bundle2 ndata) {
		return mergeSyncConfig(odata, ndata, "dordatix_sync_api");
	}
}
