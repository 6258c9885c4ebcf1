/*
 * Immutable record of one module, read through abstract getters and created or copied through the
 * nested abstract builder. builder() and toBuilder() both hand back the package-private ModuleImpl
 * builder, so callers never see the concrete class. The builder's base constructor seeds the six
 * required properties (id, homeId, data, config, errors and actionErrors), so build() on a fresh
 * builder succeeds even if the caller sets none of them.
 */
package module;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import status.Bundle2;

public abstract class Module {
  /**
   * A fresh builder already holds empty id and homeId, empty errors and actionErrors, and data and
   * config from Bundle2.builder().build(), so builder().build() passes the required-property
   * check.
   */
  public static Module.ModuleBuilder builder() {
    return new ModuleImpl.ModuleImplBuilder();
  }

  public abstract ImmutableList getCapabilities();

  public abstract Bundle2 getData();

  public abstract Bundle2 getConfig();

  public abstract String getId();

  public abstract String getHomeId();

  public abstract String getBridge();

  public abstract ImmutableList getModulesBridged();

  public abstract ModuleType getType();

  public abstract String getName();

  public abstract String getRoomId();

  public abstract Long getSetupDate();

  public abstract ImmutableList getErrors();

  public abstract ImmutableSet getActionErrors();

  public abstract ImmutableList getScenarioList();

  /**
   * Returns a builder pre-filled with this instance's values; setting fields on it leaves this
   * instance unchanged, because ModuleImpl's fields are final.
   */
  public abstract Module.ModuleBuilder toBuilder();

  public abstract static class ModuleBuilder {
    /**
     * These calls reach the ModuleImplBuilder overrides before the subclass constructor body runs;
     * that works only because those overrides touch nothing but the subclass's own fields. The
     * null-rejecting setters mean the seeded values must be non-null.
     */
    ModuleBuilder() {
      setId("");
      setHomeId("");
      setData(Bundle2.builder().build());
      setConfig(Bundle2.builder().build());
      setErrors(ImmutableList.of());
      setActionErrors(ImmutableSet.of());
    }

    public abstract Module.ModuleBuilder setId(String id);

    public abstract Module.ModuleBuilder setHomeId(String homeId);

    public abstract Module.ModuleBuilder setBridge(String bridge);

    public abstract Module.ModuleBuilder setModulesBridged(ImmutableList modulesBridged);

    public abstract Module.ModuleBuilder setType(ModuleType type);

    public abstract Module.ModuleBuilder setName(String name);

    public abstract Module.ModuleBuilder setRoomId(String roomId);

    public abstract Module.ModuleBuilder setSetupDate(Long date);

    public abstract Module.ModuleBuilder setErrors(ImmutableList errors);

    public abstract Module.ModuleBuilder setActionErrors(ImmutableSet errors);

    public abstract Module.ModuleBuilder setScenarioList(ImmutableList scenarioList);

    public abstract Module.ModuleBuilder setCapabilities(ImmutableList capabilities);

    public abstract Module.ModuleBuilder setData(Bundle2 data);

    public abstract Module.ModuleBuilder setConfig(Bundle2 config);

    public abstract Module build();
  }
}
