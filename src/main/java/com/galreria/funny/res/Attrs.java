package com.galreria.funny.res;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;

/**
 * Attribute sets of the funny module's custom views, taken from the app R. Indices:
 * LoadingLayout 0 loading kind, 1 button width, 2 button height; DropTargetView 0 delete
 * drawable, 1 delete text colour, 2 normal colour, 3 normal drawable.
 */
public final class Attrs {
    private Attrs() {
    }

    public static final class Styleables {
        public static final int[] LoadingLayout = R.styleable.LoadingLayout;
        public static final int[] DropTargetView = R.styleable.DropTargetView;
    }
}
