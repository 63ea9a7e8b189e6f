package com.galreria.framework;

/**
 * Base of the object that builds an activity's controllers; each controller registers itself on
 * the buses when it is constructed.
 */
public abstract class BaseSetup {
}
