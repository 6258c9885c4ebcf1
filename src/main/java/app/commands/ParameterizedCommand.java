/*
 * Extends Command with a name, an item list and a settable parameter array.
 */
package app.commands;

import java.util.List;

public interface ParameterizedCommand extends Command {
    List getItems();

    String getName();

    void setItems(List list);

    void setParameters(Object[] objArr);

    Object[] getParameters();
}
