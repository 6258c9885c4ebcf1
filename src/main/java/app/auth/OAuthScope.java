/*
 * Lists the OAuth scopes the app can request, each paired with its wire name.
 */
package app.auth;

import json.adapters.ValueHolder;

public enum OAuthScope implements ValueHolder {
    ReadStation("read_station"),
    WriteThermostat("write_thermostat"),
    ReadThermostat("read_thermostat"),
    WriteJune("write_june"),
    ReadJune("read_june"),
    Security("security_scopes"),
    WriteCamera("write_camera"),
    ReadCamera("read_camera"),
    AccessCamera("access_camera"),
    WritePresence("write_presence"),
    ReadPresence("read_presence"),
    AccessPresence("access_presence"),
    ReadSmokeDetector("read_smokedetector"),
    WriteSmokeDetector("write_smokedetector"),
    ReadHomeCoach("read_homecoach"),
    WriteHomeCoach("write_homecoach"),
    AccessVelux("access_velux"),
    ReadVelux("read_velux"),
    WriteVelux("write_velux"),
    ReadMuller("read_muller"),
    WriteMuller("write_muller"),
    AllScopes("all_scopes"),
    /**
     * Fallback for scope names in token responses that match no constant; its wire name is empty.
     */
    Unknown("");

    private String scopeName;

    OAuthScope(String scopeName) {
        this.scopeName = scopeName;
    }

    /**
     * value() supplies the wire name to JSON adapters, and toString returns the same name, which
     * HttpUtils.join writes into the scope form parameter.
     */
    @Override
    public String value() {
        return scopeName;
    }

    @Override
    public String toString() {
        return scopeName;
    }
}
