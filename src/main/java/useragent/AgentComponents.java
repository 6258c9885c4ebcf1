package useragent;

import S1.r_2;

import android.content.Context;

public abstract class AgentComponents {

    public interface AgentNameResolver {
        String resolve(Object context);
    }

    public static S1.c_2 binding(String name, String version) {
        return S1.c_2.l(AgentInfo.create(name, version), AgentInfo.class);
    }

    /**
     * Unlike binding, the version is not fixed here; it is resolved from the Context each time the
     * factory creates the AgentInfo.
     */
    public static S1.c_2 contextBinding(String name, AgentNameResolver agentNameResolver) {
        return S1.c_2.m(AgentInfo.class)
                .b(r_2.k(Context.class))
                .f((componentResolver) -> createAgent(name, agentNameResolver, componentResolver))
                .d();
    }

    private static AgentInfo createAgent(String name, AgentNameResolver agentNameResolver, S1.e_2 componentResolver) {
        // The resolver's result becomes the agent version, and the name is used unchanged.
        return AgentInfo.create(name, agentNameResolver.resolve(componentResolver.a(Context.class)));
    }
}
