/*
 * Enumerates known module kinds, each tied to a string code and a flag read through isBridge().
 * fromValue maps an incoming code to a constant, value() (the ValueHolder method) and toString()
 * both give the code back, and Unknown absorbs any code that has no match.
 */
package module;

import json.adapters.ValueHolder;

public enum ModuleType implements ValueHolder {
  WeatherStation("NAMain", true),
  ThermostatBridge("NAPlug", true),
  ThermostatVaillantBridge("NAVaillant", true),
  Camera("NACamera", true),
  Tag("NACamDoorTag", false),
  Siren("NIS", false),
  Presence("NOC", true),
  HomeCoach("NHC", true),
  LegrandGateway("NLG", true),
  WeatherStationOutdoor("NAModule1", false),
  WeatherStationAnemometer("NAModule2", false),
  WeatherStationRainGauge("NAModule3", false),
  WeatherStationIndoor("NAModule4", false),
  ThermostatModule("NATherm1", false),
  Valve("NRV", false),
  ThermostatVaillantModule("NAThermVaillant", false),
  LegrandMicroModule("NLM", false),
  LegrandSocket("NLP", false),
  LegrandSwitch("NLF", false),
  LegrandItalianSwitch("NLL", false),
  LegrandRoller("NLV", false),
  LegrandLeveledRoller("NLLV", false),
  LegrandRemote("NLT", false),
  LegrandUnknown("NLunknown", false),
  IxralinNLPC("NLPC", false),
  LegrandPlexo("LIP", false),
  LegrandCableOutlet("NLC", false),
  LegrandRemoteTwoButtons("NLD", false),
  LegrandMobileSocket("NLPM", false),
  LegrandAuxSwitch("NLAS", false),
  LegrandMotionSensor("NLTS", false),
  LegrandTeleruptor("NLPT", false),
  VeluxGateway("NXG", true),
  VeluxSensorSwitch("NXS", false),
  VeluxDepartureSwitch("NXD", false),
  VeluxOpening("NXO", false),
  VeluxBeacon("NXB", false),
  SmokeDetector("NSD", true),
  NetatLightBox("NetatLightBox", true),

  BedsideLamp("BedsideLamp", false),
  Chandelier("Chandelier", false),
  MullerGateway("NMG", true),
  MullerRouter("NMR", false),
  MullerRadiator("NMH", false),
  MullerECS("NMW", false),
  MullerTIC("NMT", false),

  BubendorffGateway("NBG", true),
  BubendorffShutterNBR("NBR", false),
  BubendorffShutterNBO("NBO", false),
  BubendorffShutterNBS("NBS", false),

  SomfyGateway("TPSG", true),
  SomfyRollerShutter("TPSRS", false),

  /**
   * Fallback returned by fromValue when no constant's code matches.
   */
  Unknown("", false);

  private final String code;
  private final boolean bridge;

  ModuleType(String code, boolean bridge) {
    this.code = code;
    this.bridge = bridge;
  }

  /**
   * Scans the constants in declaration order and returns the first whose code matches, ignoring
   * case; for example, "namain" returns WeatherStation. A null or unmatched value compares unequal
   * to every code and yields Unknown rather than an exception.
   */
  public static ModuleType fromValue(String val) {
    for (ModuleType moduleType : values()) {
      if (moduleType.code.equalsIgnoreCase(val)) {
        return moduleType;
      }
    }
    return Unknown;
  }

  public boolean isBridge() {
    return bridge;
  }

  @Override
  public String value() {
    return code;
  }

  /**
   * Returns the code instead of the constant name, so string concatenation and logging show the
   * code; name() still gives the Java identifier.
   */
  @Override
  public String toString() {
    return code;
  }
}
