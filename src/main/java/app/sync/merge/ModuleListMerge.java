package app.sync.merge;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import module.Module;

/**
 * Merges a list of module updates into the module list of a home; modules are matched by id.
 */
public abstract class ModuleListMerge {

	private static Module findById(List modules, final Module module) {
		return (Module) CollectionSearch.findMatch(modules, entry -> ((Module) entry).getId().equals(module.getId()));
	}

	/**
	 * Each module with an update is replaced by it, in the current order; updates for modules not
	 * in the list are appended. A null current list gives the updates.
	 */
	public static ImmutableList mergeModules(ImmutableList current, ImmutableList updates) {
		if (current == null) {
			return updates;
		}
		List merged = new ArrayList();
		for (Object module : current) {
			Module update = findById(updates, (Module) module);
			merged.add(update != null ? update : module);
		}
		for (Object update : updates) {
			if (findById(current, (Module) update) == null) {
				merged.add(update);
			}
		}
		return ImmutableList.copyOf(merged);
	}

	/**
	 * Each module with an update takes its data entries and its scenario list; the others, and the
	 * order, stay as they are. Updates for modules not in the list are dropped.
	 */
	public static ImmutableList mergeAllModules(ImmutableList current, ImmutableList updates) {
		List merged = new ArrayList();
		for (Object module : current) {
			Module update = findById(updates, (Module) module);
			merged.add(update == null ? module
					: MergeUtils.mergeItemSimple((Module) module, update).toBuilder().setScenarioList(update.getScenarioList()).build());
		}
		return ImmutableList.copyOf(merged);
	}
}
