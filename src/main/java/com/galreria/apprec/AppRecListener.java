/*
 * Callback that AppRecHotLayout invokes with the tapped grid item.
 */
package com.galreria.apprec;

public interface AppRecListener {
    void onAppRecClick(AppRecItem item);
}
