/*
 * Adds merging of two parameter arrays and a name to RequestType.
 */
package app.commands;

public interface ParameterProcessor extends RequestType {

    Object[] mergeParameters(Object[] p1, Object[] p2);
    String getName();
}
