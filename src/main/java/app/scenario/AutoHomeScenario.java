/*
 * Holds an immutable home scenario value: an id, a set of device ids and a list of actions, none
 * of them null. The nested builder collects the three fields, rejecting null as each is set, and
 * build() copies them into a new instance. Equality and hashing use the same three fields in the
 * same order, so equal scenarios hash alike.
 */
package app.scenario;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

final class AutoHomeScenario extends HomeScenario {

    private final String scenarioId;
    private final ImmutableSet deviceIdList;
    private final ImmutableList actionList;
    @Override
    public String getScenarioId() {
        return scenarioId;
    }

    @Override
    public ImmutableSet getDeviceIdList() {
        return deviceIdList;
    }

    @Override
    public ImmutableList getActionList() {
        return actionList;
    }

    @Override
    public String toString() {
        return "HomeScenario{"
                + "scenarioId=" + scenarioId + ", "
                + "deviceIdList=" + deviceIdList + ", "
                + "actionList=" + actionList
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters of any HomeScenario, so an instance of another subclass
        // with equal values also counts as equal.
        if (o instanceof HomeScenario) {
            HomeScenario that = (HomeScenario) o;
            return (this.scenarioId.equals(that.getScenarioId()))
                    && (this.deviceIdList.equals(that.getDeviceIdList()))
                    && (this.actionList.equals(that.getActionList()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in the next field, letting int overflow
        // wrap, so field order matters: with field hashes a, b, c the result is ((((1000003 ^ a) *
        // 1000003) ^ b) * 1000003) ^ c.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= scenarioId.hashCode();
        h$ *= 1000003;
        h$ ^= deviceIdList.hashCode();
        h$ *= 1000003;
        h$ ^= actionList.hashCode();
        return h$;
    }

    /**
     * Private, so in this code instances come only from the nested builder, whose setters have
     * already rejected null.
     */
    private AutoHomeScenario(
            String scenarioId,
            ImmutableSet deviceIdList,
            ImmutableList actionList) {
        this.scenarioId = scenarioId;
        this.deviceIdList = deviceIdList;
        this.actionList = actionList;
    }

    /**
     * The base constructor fills in an empty id, set and list, so build() succeeds even when no
     * setter is called.
     */
    static final class AutoHomeScenarioBuilder extends HomeScenario.HomeScenarioBuilder {
        private String scenarioId;

        private ImmutableSet deviceIdList;
        private ImmutableList actionList;
        /**
         * Each setter returns the builder for chaining; a null argument throws at once and leaves
         * the previous value in place.
         */
        @Override
        public HomeScenarioBuilder setScenarioId(String scenarioId) {
            if (scenarioId == null) {
                throw new NullPointerException("Null scenarioId");
            }
            this.scenarioId = scenarioId;
            return this;
        }

        @Override
        public HomeScenarioBuilder setDeviceIdList(ImmutableSet deviceIdList) {
            if (deviceIdList == null) {
                throw new NullPointerException("Null deviceIdList");
            }
            this.deviceIdList = deviceIdList;
            return this;
        }

        @Override
        public HomeScenarioBuilder setActionList(ImmutableList actionList) {
            if (actionList == null) {
                throw new NullPointerException("Null actionList");
            }
            this.actionList = actionList;
            return this;
        }

        @Override
        public HomeScenario build() {
            String missing = "";
            if (scenarioId == null) {
                missing += " scenarioId";
            }
            if (deviceIdList == null) {
                missing += " deviceIdList";
            }
            if (actionList == null) {
                missing += " actionList";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The new instance keeps the builder's current references, so later setter calls
            // replace the builder's fields without changing scenarios already built.
            return new AutoHomeScenario(
                    this.scenarioId,
                    this.deviceIdList,
                    this.actionList);
        }

    }

}
