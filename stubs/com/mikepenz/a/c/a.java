// Stand-in for com.mikepenz.a.c.a, a name of an obfuscated build of the FastAdapter library that
// funny/launcher/SearchBarLayout uses; no served library has these names. Written from that caller only.
package com.mikepenz.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * A list item that makes and binds its own row: its layout, its view type and its view holder.
 */
public abstract class a {

    /** The row's layout resource. */
    public abstract int a();

    /** The row's view type; items of one type share view holders. */
    public abstract int b();

    /** Makes the view holder for a row view inflated from a(). */
    public abstract RecyclerView.ViewHolder b(View view);

    /** Binds the item to a holder made by b(View); the base binds nothing. */
    public void a(RecyclerView.ViewHolder holder, List<Object> payloads) {
    }
}
