package com.galreria.funny.res;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;

/**
 * Attribute sets of the funny module's custom views, taken from the app R.
 */
public final class Attrs {
    private Attrs() {
    }

    public static final class Styleables {
        public static final int[] LoadingLayout = R.styleable.LoadingLayout;
        public static final int[] DropTargetView = R.styleable.DropTargetView;
    }
}
