/*
 * Builds component registrations that each add an AgentInfo to a set in the container. binding
 * registers a fixed name and version. contextBinding declares a required Context and computes the
 * version only when the container builds the component, by passing that Context to the given
 * resolver.
 */
package useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class AgentComponents {

    public interface AgentNameResolver {
        String resolve(Object context);
    }

    public static Component binding(String name, String version) {
        return Component.intoSet(AgentInfo.create(name, version), AgentInfo.class);
    }

    public static Component contextBinding(String name, AgentNameResolver agentNameResolver) {
        return Component.intoSetBuilder(AgentInfo.class)
                .add(Dependency.required(Context.class))
                .factory((componentResolver) -> createAgent(name, agentNameResolver, componentResolver))
                .build();
    }

    private static AgentInfo createAgent(String name, AgentNameResolver agentNameResolver, ComponentContainer componentResolver) {
        return AgentInfo.create(name, agentNameResolver.resolve(componentResolver.get(Context.class)));
    }
}
