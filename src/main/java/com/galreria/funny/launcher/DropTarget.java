/*
 * Kinds of drop area a dragged item can land on.
 */
package com.galreria.funny.launcher;

public enum DropTarget {
    WORKSPACE,
    REMOVE,
    UNINSTALL
}
