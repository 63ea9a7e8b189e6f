/*
 * Lifecycle callbacks keep shared state in step with the screen. onCreate records the activity and
 * installs a new WindowStack as its content. onResume marks the stack with state 12 and posts a
 * resume event. onDestroy tears the stack down, removes this screen's controllers from both buses
 * and then drops the activity from ActivityStack.
 */
package com.galreria.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.RequestCodes;

/**
 * Activity whose content is a WindowStack. It registers itself with ActivityStack before its
 * subclass builds the controllers, and turns permission results, activity results and resumes
 * into EventBus events.
 */
public class ActivityEx extends Activity {
    private WindowStack windowStack;
    /**
     * True only between onResume and onPause; package-private, so only this package reads it.
     */
    boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before a subclass builds its controllers, because each BaseHandlerActivity
        // constructor takes ActivityStack's current activity as its host and WindowStack owner.
        ActivityStack.getInstance().add(this);
        windowStack = new WindowStack(this);
        setContentView(windowStack);
    }

    public WindowStack getWindowStack() {
        return windowStack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // 12 is the state code that AbstractWindow lists as "host resumed".
        windowStack.setPageFlag(12);
        StateEvent event = new StateEvent();
        event.type = RequestCodes.RESUMED;
        // Delivery is synchronous, so AD_RELOAD subscribers run before onResume returns.
        EventBus.getInstance().post(EventCodes.AD_RELOAD, event);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResult result = new PermissionResult();
        result.requestCode = requestCode;
        result.grantResults = grantResults;
        // Only the request code and grant results are forwarded; subscribers cannot see which
        // permissions were asked for.
        EventBus.getInstance().post(EventCodes.PERMISSION_RESULT, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult result = new ActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        EventBus.getInstance().post(EventCodes.ACTIVITY_RESULT, result);
    }

    @Override
    protected void onDestroy() {
        // Windows are destroyed while their controllers are still registered; the buses are
        // cleared afterwards.
        windowStack.destroy();
        // Controllers bound to this screen stop receiving anything.
        MessageBus.getInstance().unregisterHost(this);
        EventBus.getInstance().unregisterHost(this);
        // After this, getCurrentActivity returns the screen created before this one, or null if
        // none is left.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
