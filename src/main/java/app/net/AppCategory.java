/*
 * Each constant carries the string that both value and toString return, so the enum serializes and
 * prints as that string rather than as its constant name.
 */
package app.net;

import json.adapters.ValueHolder;

public enum AppCategory implements ValueHolder {
    WeatherStation("app_station"),
    Thermostat("app_energy"),
    ThermostatVaillant("app_thermostat_vaillant"),
    ThermostatSdbg("app_thermostat_sdbg"),
    June("app_june"),
    Camera("app_camera"),
    Legrand("app_magellan"),
    Homecoach("app_homecoach"),
    Velux("app_velux"),
    Muller("app_muller"),
    All("app_all"),
    Unknown("");

    private final String app;

    AppCategory(String app) {
        this.app = app;
    }

    @Override
    public String value() {
        return app;
    }

    @Override
    public String toString() {
        return app;
    }
}
