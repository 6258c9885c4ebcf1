/*
 * Describes a queued home-status update and merges two pending ones by module list only.
 * mergeParameters takes the Home from each parameter array. Modules with equal ids are merged
 * through MergeUtils.mergeItemSimple, and modules found only in the second are appended. A rebuilt
 * first Home then goes back into the first array. Rooms and all other fields come from the first
 * Home.
 */
package api.home;

import app.commands.ParameterProcessor;
import app.sync.merge.MergeUtils;
import com.google.common.collect.ImmutableList;
import home.Home;
import module.Module;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SetHomeStatusRequest implements ParameterProcessor {

	private final String homeId;

	SetHomeStatusRequest(String homeId) {
		this.homeId = homeId;
	}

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
	 * Replaces every Home in the array in place and returns the same array.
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

		// just do a merge of modules
		List modules = new LinkedList();
		if (oldHome.getModuleList() != null)
			modules.addAll(oldHome.getModuleList());

		// merge modules
		if (newHome.getModuleList() != null) {
			Iterator challengerItemListIterator = newHome.getModuleList().iterator();
			while (challengerItemListIterator.hasNext()) {
				Module challengerItemListItem = (Module) challengerItemListIterator.next();
				Module reference = findModuleById(challengerItemListItem.getId(), modules);
				if (reference != null) {
					MergeUtils.mergeItemSimple(challengerItemListItem, reference);
				} else {
					modules.add(challengerItemListItem);
				}
			}
		}

		Home mergedHome = oldHome.toBuilder().setModuleList(ImmutableList.copyOf(modules)).build();
		return replaceHomeArg(mergedHome, parametersReferences);
	}

	@Override
	public String getName() {
		return "SetHomeStatusRequest" + homeId;
	}

	@Override
	public String getType() {
		return "SetHomeStatusRequest"; 
	}

}
