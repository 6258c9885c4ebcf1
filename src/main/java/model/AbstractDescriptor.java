package model;

import meta.Descriptor;

/**
 * Declares nothing of its own beyond Descriptor.
 */
public abstract class AbstractDescriptor extends Descriptor {}
