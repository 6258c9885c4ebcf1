/*
 * Publishes a user-agent string of name/version pairs. Pairs from the container's AgentInfo set
 * are joined once, at construction. Pairs from the registry are appended on each getUserAgent
 * call, so agents added to the registry later still appear. definition registers this class as the
 * UserAgentPublisher and makes it depend on the AgentInfo set.
 */
package useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class UserAgentProvider implements UserAgentPublisher {
    private final String baseAgent;
    private final AgentRegistry registry;

    UserAgentProvider(Set set, AgentRegistry agentRegistry) {
        this.baseAgent = buildAgentString(set);
        this.registry = agentRegistry;
    }

    public static Component definition() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(AgentInfo.class)).factory(UserAgentProvider::createInstance).build();
    }

    private static UserAgentPublisher createInstance(ComponentContainer resolver) {
        return new UserAgentProvider(resolver.setOf(AgentInfo.class), AgentRegistry.getInstance());
    }

    // Joins the agents as "name/version" pairs separated by spaces
    private static String buildAgentString(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        // Entries appear in the set's iteration order. For example, a set with a/1 and b/2 gives
        // "a/1 b/2", and an empty set gives "".
        while (it.hasNext()) {
            AgentInfo next = (AgentInfo) it.next();
            sb.append(next.getName());
            sb.append('/');
            sb.append(next.getVersion());
            // A space is added only between entries, never after the last one.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // With an empty registry the base string is returned alone, with no trailing space. For
        // example, base "a/1" with registry entry c/3 gives "a/1 c/3".
        if (this.registry.getAgents().isEmpty()) {
            return this.baseAgent;
        }
        return this.baseAgent + " " + buildAgentString(this.registry.getAgents());
    }
}
