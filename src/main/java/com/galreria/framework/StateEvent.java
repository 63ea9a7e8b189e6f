package com.galreria.framework;

/**
 * Data of the activity-state event; type is RequestCodes.RESUMED after a resume.
 */
public class StateEvent {
    public int type;
}
