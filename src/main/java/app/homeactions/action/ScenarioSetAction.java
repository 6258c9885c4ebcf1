package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the home it carries holds the scenarios to send.
 */
public class ScenarioSetAction extends NamedEntity {
    private final Home scenarios;

    public ScenarioSetAction(Home scenarios) {
        super(scenarios.getId());
        this.scenarios = scenarios;
    }

    public Home getScenarios() {
        return scenarios;
    }
}
