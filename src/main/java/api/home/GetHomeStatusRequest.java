/*
 * Describes a queued home-status fetch: getName is the type string plus the home id, and
 * mergeParameters keeps the first parameter array and discards the second.
 */
package api.home;

import app.commands.ParameterProcessor;

public class GetHomeStatusRequest implements ParameterProcessor {

	private final String homeId;

	GetHomeStatusRequest(String homeId) {
		this.homeId = homeId;
	}

	@Override
	public Object[] mergeParameters(Object[] parametersReferences, Object[] parametersChallengers) {
		return parametersReferences;
	}

	@Override
	public String getName() {
		return "GetHomeStatusRequest" + homeId;
	}

	@Override
	public String getType() {
		return "GetHomeStatusRequest"; 
	}

}
