// Stand-in for com.mikepenz.a.m, a name of an obfuscated build of the FastAdapter library that
// funny/launcher/SearchBarLayout uses; no served library has these names. Written from that caller only.
package com.mikepenz.a;

/**
 * Holds the filter predicate type of the item adapter.
 */
public interface m {

    /**
     * Filter predicate: true keeps the item shown for the constraint.
     */
    interface a<Item> {
        boolean a(Item item, CharSequence constraint);
    }
}
