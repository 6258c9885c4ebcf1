package useragent;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions added to the user agent.
 */
public class AgentRegistry {
    private static final AgentRegistry INSTANCE = new AgentRegistry();
    private final Set<AgentInfo> agents = new HashSet<>();

    public static AgentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized Set<AgentInfo> getAgents() {
        return new HashSet<>(agents);
    }
}
