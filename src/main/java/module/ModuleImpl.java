/*
 * Concrete immutable Module, built only by the nested ModuleImplBuilder, which collects values
 * through chained setters and checks the required ones in build(). Six properties (id, homeId,
 * errors, actionErrors, data, config) are rejected as null by their setters and checked again in
 * build(), so they are non-null in any built instance. The remaining eight may be null. equals,
 * hashCode and toString cover all fourteen properties in one fixed order, and toBuilder() copies
 * them back into a builder for modified copies.
 */
package module;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import status.Bundle2;

final class ModuleImpl extends Module {
  private final String id;
  private final String homeId;
  private final String bridge;
  private final ImmutableList modulesBridged;
  private final ModuleType type;
  private final String name;
  private final String roomId;
  private final Long setupDate;
  private final ImmutableList errors;
  private final ImmutableSet actionErrors;
  private final ImmutableList scenarioList;
  private final ImmutableList capabilities;
  private final Bundle2 data;
  private final Bundle2 config;

  /**
   * Called only from ModuleImplBuilder.build(), after the required fields have been checked. The
   * references are stored as given, so the collections and bundles are shared with the builder
   * that built this instance.
   */
  private ModuleImpl(
      String id,
      String homeId,
      String bridge,
      ImmutableList modulesBridged,
      ModuleType type,
      String name,
      String roomId,
      Long setupDate,
      ImmutableList errors,
      ImmutableSet actionErrors,
      ImmutableList scenarioList,
      ImmutableList capabilities,
      Bundle2 data,
      Bundle2 config) {
    this.id = id;
    this.homeId = homeId;
    this.bridge = bridge;
    this.modulesBridged = modulesBridged;
    this.type = type;
    this.name = name;
    this.roomId = roomId;
    this.setupDate = setupDate;
    this.errors = errors;
    this.actionErrors = actionErrors;
    this.scenarioList = scenarioList;
    this.capabilities = capabilities;
    this.data = data;
    this.config = config;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getHomeId() {
    return homeId;
  }

  @Override
  public String getBridge() {
    return bridge;
  }

  @Override
  public ImmutableList getModulesBridged() {
    return modulesBridged;
  }

  @Override
  public ModuleType getType() {
    return type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getRoomId() {
    return roomId;
  }

  @Override
  public Long getSetupDate() {
    return setupDate;
  }

  @Override
  public ImmutableList getErrors() {
    return errors;
  }

  @Override
  public ImmutableSet getActionErrors() {
    return actionErrors;
  }

  @Override
  public ImmutableList getScenarioList() {
    return scenarioList;
  }

  @Override
  public ImmutableList getCapabilities() {
    return capabilities;
  }

  @Override
  public Bundle2 getData() {
    return data;
  }

  @Override
  public Bundle2 getConfig() {
    return config;
  }

  /**
   * Accepts any Module, not only ModuleImpl, and compares through its getters. The required fields
   * are compared directly because build() guarantees they are non-null here. The nullable ones
   * treat two nulls as equal. If the other Module returns null for a required getter, the
   * comparison yields false and does not throw.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Module) {
      Module that = (Module) o;
      return (this.id.equals(that.getId()))
          && (this.homeId.equals(that.getHomeId()))
          && ((this.bridge == null) ? (that.getBridge() == null) : this.bridge.equals(that.getBridge()))
          && ((this.modulesBridged == null) ? (that.getModulesBridged() == null) : this.modulesBridged.equals(that.getModulesBridged()))
          && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && ((this.name == null) ? (that.getName() == null) : this.name.equals(that.getName()))
          && ((this.roomId == null) ? (that.getRoomId() == null) : this.roomId.equals(that.getRoomId()))
          && ((this.setupDate == null) ? (that.getSetupDate() == null) : this.setupDate.equals(that.getSetupDate()))
          && (this.errors.equals(that.getErrors()))
          && (this.actionErrors.equals(that.getActionErrors()))
          && ((this.scenarioList == null) ? (that.getScenarioList() == null) : this.scenarioList.equals(that.getScenarioList()))
          && ((this.capabilities == null) ? (that.getCapabilities() == null) : this.capabilities.equals(that.getCapabilities()))
          && (this.data.equals(that.getData()))
          && (this.config.equals(that.getConfig()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
    // in that property's hash, using 0 for a null. For example, id "a" (hash 97) gives 1000003 ^
    // 97 = 999970 before homeId is mixed in. The multiplication wraps silently on int overflow.
    // Changing the order changes every hash, but equal objects still hash alike as long as equals
    // covers the same fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= homeId.hashCode();
    h$ *= 1000003;
    h$ ^= (bridge == null) ? 0 : bridge.hashCode();
    h$ *= 1000003;
    h$ ^= (modulesBridged == null) ? 0 : modulesBridged.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (roomId == null) ? 0 : roomId.hashCode();
    h$ *= 1000003;
    h$ ^= (setupDate == null) ? 0 : setupDate.hashCode();
    h$ *= 1000003;
    h$ ^= errors.hashCode();
    h$ *= 1000003;
    h$ ^= actionErrors.hashCode();
    h$ *= 1000003;
    h$ ^= (scenarioList == null) ? 0 : scenarioList.hashCode();
    h$ *= 1000003;
    h$ ^= (capabilities == null) ? 0 : capabilities.hashCode();
    h$ *= 1000003;
    h$ ^= data.hashCode();
    h$ *= 1000003;
    h$ ^= config.hashCode();
    return h$;
  }

  @Override
  public ModuleBuilder toBuilder() {
    return new ModuleImplBuilder(this);
  }

  /**
   * Null properties print as "null". type prints its code, not the constant name, because
   * ModuleType overrides toString.
   */
  @Override
  public String toString() {
    return "Module{"
        + "id=" + id + ", "
        + "homeId=" + homeId + ", "
        + "bridge=" + bridge + ", "
        + "modulesBridged=" + modulesBridged + ", "
        + "type=" + type + ", "
        + "name=" + name + ", "
        + "roomId=" + roomId + ", "
        + "setupDate=" + setupDate + ", "
        + "errors=" + errors + ", "
        + "actionErrors=" + actionErrors + ", "
        + "scenarioList=" + scenarioList + ", "
        + "capabilities=" + capabilities + ", "
        + "data=" + data + ", "
        + "config=" + config
        + "}";
  }

  /**
   * Mutable collector behind Module.builder() and toBuilder(). Its fields need no initializers,
   * and must not be given any: field initializers run after the superclass constructor, so even an
   * explicit null would wipe out the defaults the base constructor has just seeded through these
   * setters.
   */
  static final class ModuleImplBuilder extends ModuleBuilder {
    private String id;
    private String homeId;
    private String bridge;
    private ImmutableList modulesBridged;
    private ModuleType type;
    private String name;
    private String roomId;
    private Long setupDate;
    private ImmutableList errors;
    private ImmutableSet actionErrors;
    private ImmutableList scenarioList;
    private ImmutableList capabilities;
    private Bundle2 data;
    private Bundle2 config;
    ModuleImplBuilder() {
    }
    /**
     * The implicit super() call first seeds the defaults, and the assignments below then overwrite
     * all fourteen fields. No null checks are made here, so a source Module whose required getter
     * returns null leaves that field null until build() reports it.
     */
    private ModuleImplBuilder(Module source) {
      this.id = source.getId();
      this.homeId = source.getHomeId();
      this.bridge = source.getBridge();
      this.modulesBridged = source.getModulesBridged();
      this.type = source.getType();
      this.name = source.getName();
      this.roomId = source.getRoomId();
      this.setupDate = source.getSetupDate();
      this.errors = source.getErrors();
      this.actionErrors = source.getActionErrors();
      this.scenarioList = source.getScenarioList();
      this.capabilities = source.getCapabilities();
      this.data = source.getData();
      this.config = source.getConfig();
    }
    /**
     * id, homeId, errors, actionErrors, data and config are required, so their setters throw
     * NullPointerException on null; the other setters accept null.
     */
    @Override
    public ModuleBuilder setId(String id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public ModuleBuilder setHomeId(String homeId) {
      if (homeId == null) {
        throw new NullPointerException("Null homeId");
      }
      this.homeId = homeId;
      return this;
    }
    @Override
    public ModuleBuilder setBridge(String bridge) {
      this.bridge = bridge;
      return this;
    }
    @Override
    public ModuleBuilder setModulesBridged(ImmutableList modulesBridged) {
      this.modulesBridged = modulesBridged;
      return this;
    }
    @Override
    public ModuleBuilder setType(ModuleType type) {
      this.type = type;
      return this;
    }
    @Override
    public ModuleBuilder setName(String name) {
      this.name = name;
      return this;
    }
    @Override
    public ModuleBuilder setRoomId(String roomId) {
      this.roomId = roomId;
      return this;
    }
    @Override
    public ModuleBuilder setSetupDate(Long setupDate) {
      this.setupDate = setupDate;
      return this;
    }
    @Override
    public ModuleBuilder setErrors(ImmutableList errors) {
      if (errors == null) {
        throw new NullPointerException("Null errors");
      }
      this.errors = errors;
      return this;
    }
    @Override
    public ModuleBuilder setActionErrors(ImmutableSet actionErrors) {
      if (actionErrors == null) {
        throw new NullPointerException("Null actionErrors");
      }
      this.actionErrors = actionErrors;
      return this;
    }
    @Override
    public ModuleBuilder setScenarioList(ImmutableList scenarioList) {
      this.scenarioList = scenarioList;
      return this;
    }
    @Override
    public ModuleBuilder setCapabilities(ImmutableList capabilities) {
      this.capabilities = capabilities;
      return this;
    }
    @Override
    public ModuleBuilder setData(Bundle2 data) {
      if (data == null) {
        throw new NullPointerException("Null data");
      }
      this.data = data;
      return this;
    }
    @Override
    public ModuleBuilder setConfig(Bundle2 config) {
      if (config == null) {
        throw new NullPointerException("Null config");
      }
      this.config = config;
      return this;
    }
    @Override
    public Module build() {
      // Collects the name of each required property that is still null, each with a leading space.
      // For example, if errors and data are null, the message reads "Missing required properties:
      // errors data". Every missing property is reported at once, rather than failing on the
      // first.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.homeId == null) {
        missing += " homeId";
      }
      if (this.errors == null) {
        missing += " errors";
      }
      if (this.actionErrors == null) {
        missing += " actionErrors";
      }
      if (this.data == null) {
        missing += " data";
      }
      if (this.config == null) {
        missing += " config";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new ModuleImpl(
          this.id,
          this.homeId,
          this.bridge,
          this.modulesBridged,
          this.type,
          this.name,
          this.roomId,
          this.setupDate,
          this.errors,
          this.actionErrors,
          this.scenarioList,
          this.capabilities,
          this.data,
          this.config);
    }
  }

}
