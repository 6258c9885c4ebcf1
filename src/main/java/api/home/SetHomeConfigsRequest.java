/*
 * Describes a queued home-config update and merges two pending updates into one. mergeParameters
 * finds the Home in each parameter array and combines their module and room lists by id. Entries
 * present in both are merged through MergeUtils, and entries found only in the second are
 * appended. The first Home is then rebuilt with the combined lists and put back into the first
 * array.
 */
package api.home;

import app.commands.ParameterProcessor;
import app.room.Room;
import app.sync.merge.MergeUtils;
import com.google.common.collect.ImmutableList;
import home.Home;
import module.Module;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SetHomeConfigsRequest implements ParameterProcessor {

	private final String homeId;

	SetHomeConfigsRequest(String homeId) {
		this.homeId = homeId;
	}

	/**
	 * Linear scan returning the first module whose id equals the given one, or null; each module
	 * in the list must have a non-null id.
	 */
	private Module findModuleById(String id, List modules) {
		int i = 0;
		for (;i < modules.size(); ++i) {
			Module module = (Module) modules.get(i);
			if (module.getId().equals(id)) {
				return module;
			}
		}
		return null;
	}

	private Room findRoomById(String id, List rooms) {
		int i = 0;
		for (;i < rooms.size(); ++i) {
			Room room = (Room) rooms.get(i);
			if (room.getId().equals(id)) {
				return room;
			}
		}
		return null;
	}

	private Home findHomeArg(Object[] args) {
		int i = 0;
		for (; i < args.length; ++i) {
			Object arg = args[i];
			if (arg instanceof Home) {
				return (Home) arg;
			}
		}
		return null;
	}

	/**
	 * Writes newHome into every Home slot of the array itself and returns that same array, so the
	 * caller's reference array is changed.
	 */
	private Object[] replaceHomeArg(Home newHome, Object[] args) {
		int i = 0;
		for (;i < args.length; ++i) {
			if (args[i] instanceof Home) {
				args[i] = newHome;
			}
		}
		return args;
	}

	@Override
	public Object[] mergeParameters(Object[] parametersReferences, Object[] parametersChallengers) {
		// merge replace home in args for a merge of internals
		Home oldHome = findHomeArg(parametersReferences);
		Home newHome = findHomeArg(parametersChallengers);

		// check if can merge
		if (oldHome == null || newHome == null) { // don't do anything if the args not contains home
			return parametersReferences;
		}

		// just do a merge of modules and rooms
		List modules = new LinkedList();
		if (oldHome.getModuleList() != null)
			modules.addAll(oldHome.getModuleList());
		List rooms = new LinkedList();
		if (oldHome.getRoomList() != null)
			rooms.addAll(oldHome.getRoomList());

		// merge modules
		if (newHome.getModuleList() != null) {
			Iterator challengerItemListIterator = newHome.getModuleList().iterator();
			while (challengerItemListIterator.hasNext()) {
				Module challengerItemListItem = (Module) challengerItemListIterator.next();
				Module reference = findModuleById(challengerItemListItem.getId(), modules);
				if (reference != null) {
					// Example: old modules A, B and new modules B, C give A, B, C; the second B is
					// merged with the existing one by MergeUtils, and C is appended after the
					// existing entries.
					MergeUtils.mergeItemEntry(challengerItemListItem, reference);
				} else {
					modules.add(challengerItemListItem);
				}
			}
		}

		// merge rooms
		if (newHome.getRoomList() != null) {
			Iterator challengerItemListIterator = newHome.getRoomList().iterator();
			while (challengerItemListIterator.hasNext()) {
				Room challengerItemListItem = (Room) challengerItemListIterator.next();
				Room reference = findRoomById(challengerItemListItem.getId(), rooms);
				if (reference != null) {
					// Rooms go through mergeEntryReverse, not the module call; both calls take the
					// challenger first and the existing entry second.
					MergeUtils.mergeEntryReverse(challengerItemListItem, reference);
				} else {
					rooms.add(challengerItemListItem);
				}
			}
		}

		// toBuilder keeps every other field of the old home; only the two lists are replaced, by
		// immutable copies.
		Home mergedHome = oldHome.toBuilder().setModuleList(ImmutableList.copyOf(modules)).setRoomList(ImmutableList.copyOf(rooms)).build();
		return replaceHomeArg(mergedHome, parametersReferences);
	}

	@Override
	public String getName() {
		return "SetHomeConfigsRequest" + homeId;
	}

	@Override
	public String getType() {
		return "SetHomeConfigsRequest"; 
	}

}
