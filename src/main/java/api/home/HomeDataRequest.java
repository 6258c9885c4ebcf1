/*
 * Describes a queued home-data fetch: getName is the type string plus the home id, and merging
 * keeps the first parameter array and drops the second.
 */
package api.home;

import app.commands.ParameterProcessor;

public class HomeDataRequest implements ParameterProcessor {

	private final String homeId;

	HomeDataRequest(String homeId) {
		this.homeId = homeId;
	}

	@Override
	public Object[] mergeParameters(Object[] parametersReferences, Object[] parametersChallengers) {
		return parametersReferences;
	}

	@Override
	public String getName() {
		return "HomeDataRequest" + homeId;
	}

	@Override
	public String getType() {
		return "HomeDataRequest"; 
	}

}
