/*
 * Abstract subclass of Descriptor that adds nothing to it.
 */
package model;

import model.device.Descriptor;

public abstract class AbstractDescriptor extends Descriptor {}
