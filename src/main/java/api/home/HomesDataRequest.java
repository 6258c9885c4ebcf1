/*
 * Describes a queued fetch of all homes; with no home id, name and type are the same string, and
 * merging keeps the first parameter array.
 */
package api.home;

import app.commands.ParameterProcessor;

public class HomesDataRequest implements ParameterProcessor {

	@Override
	public Object[] mergeParameters(Object[] parametersReferences, Object[] parametersChallengers) {
		return parametersReferences;
	}

	@Override
	public String getName() {
		return "HomesDataRequest" ;
	}

	@Override
	public String getType() {
		return "HomesDataRequest";
	}

}
