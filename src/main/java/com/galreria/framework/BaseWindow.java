package com.galreria.framework;

import android.content.Context;
import android.view.View;

import com.galreria.framework.ui.TitleBar;

/**
 * A window with the default title bar (back button, title, actions). A full-screen window has
 * none and draws its own top area.
 */
public class BaseWindow extends AbstractWindow {

    public BaseWindow(Context context, WindowCallbacks callbacks) {
        this(context, callbacks, false);
    }

    public BaseWindow(Context context, WindowCallbacks callbacks, boolean fullScreen) {
        super(context, callbacks, LayerType.BASE_AND_TITLE_LAYER, fullScreen);
    }

    @Override
    protected View onCreateTitleBar() {
        return new TitleBar(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.onWindowClose(new WindowRequest(BaseWindow.this, true));
            }
        });
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(CharSequence title) {
        if (getTitleBar() instanceof TitleBar) {
            ((TitleBar) getTitleBar()).setTitle(title);
        }
    }
}
