package useragent;

/**
 * A library name and its version, as published in the user agent.
 */
public final class AgentInfo {
    private final String name;
    private final String version;

    private AgentInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static AgentInfo create(String name, String version) {
        return new AgentInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
