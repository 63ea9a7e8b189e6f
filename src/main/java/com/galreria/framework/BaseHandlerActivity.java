package com.galreria.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the controllers. A controller belongs to the activity that is current when it is
 * constructed and shares that activity's WindowStack; it receives the bus messages it registers
 * and the events it subscribes to, and answers its windows' back and close requests.
 */
public class BaseHandlerActivity implements WindowCallbacks {
    protected Context context;
    protected WindowStack windowStack;
    protected Handler messageDispatcher;

    public BaseHandlerActivity() {
        ActivityEx host = (ActivityEx) ActivityStack.getInstance().getCurrentActivity();
        context = host;
        windowStack = host.getWindowStack();
        messageDispatcher = MessageBus.getInstance();
    }

    /**
     * Only registered codes reach handleMessage and handleMessageSync.
     */
    protected void registerMessage(int code) {
        MessageBus.getInstance().register(code, this);
    }

    /**
     * An async message, on the main thread.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * A sync message, on the sender's thread; a non-null answer goes back to the sender.
     */
    public Object handleMessageSync(Message msg) {
        return null;
    }

    public void onEvent(BusEvent event) {
    }

    @Override
    public void onWindowClose(WindowRequest request) {
        dismiss(request.window, request.animate);
    }

    /**
     * Pops the window, but never the bottom one.
     */
    @Override
    public boolean onWindowBack(WindowRequest request) {
        if (request.window != windowStack.bottom()) {
            dismiss(request.window, request.animate);
        }
        return true;
    }

    @Override
    public void dismiss(AbstractWindow window, boolean animate) {
        windowStack.removeWindow(window);
    }

    public AbstractWindow getCurrentWindow() {
        return windowStack.current();
    }
}
