// Stand-in for com.mikepenz.a.b.a.a, a name of an obfuscated build of the FastAdapter library that
// funny/launcher/SearchBarLayout uses; no served library has these names. Written from that caller only.
package com.mikepenz.a.b.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over items that make their own rows (com.mikepenz.a.c.a). It keeps the
 * full item list and shows the items that pass the filter predicate for the current query.
 */
public class a<Item extends com.mikepenz.a.c.a> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Item> items = new ArrayList<>();
    private final List<Item> shown = new ArrayList<>();
    private com.mikepenz.a.m.a<Item> predicate;
    private CharSequence constraint;

    /** Replaces the whole item list; the current query filters it. */
    public void a(List<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        applyFilter();
    }

    /** Shows the items that pass the predicate for this query; all items when there is no predicate. */
    public void a(CharSequence constraint) {
        this.constraint = constraint;
        applyFilter();
    }

    /** The object that takes the filter predicate: this adapter. */
    public a<Item> h() {
        return this;
    }

    /** Sets the filter predicate and filters again. */
    public void a(com.mikepenz.a.m.a<Item> predicate) {
        this.predicate = predicate;
        applyFilter();
    }

    private void applyFilter() {
        shown.clear();
        CharSequence query = constraint != null ? constraint : "";
        for (Item item : items) {
            if (predicate == null || predicate.a(item, query)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).b();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Item item : shown) {
            if (item.b() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(item.a(), parent, false);
                return item.b(view);
            }
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shown.get(position).a(holder, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        shown.get(position).a(holder, payloads);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
