/*
 * Declares one conversion from an Input to an Output.
 */
package mapping;

import model.Input;
import model.Output;

public interface Mapper {
    Output map(Input input);
}
