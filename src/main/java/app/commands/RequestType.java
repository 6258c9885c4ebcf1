/*
 * Exposes a single type string, which ParameterProcessor builds on.
 */
package app.commands;

public interface RequestType {

    String getType();
}
