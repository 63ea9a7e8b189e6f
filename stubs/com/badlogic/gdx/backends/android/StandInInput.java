// Part of the stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android), which needs Android's
// native libraries and a GL surface: the Input that it hands to libGDX. Written from this project's callers.
package com.badlogic.gdx.backends.android;

import android.view.MotionEvent;

import com.badlogic.gdx.AbstractInput;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 * Touch input from Android MotionEvents, handed to the input processor as they arrive (on the
 * main thread, which is also the stand-in's render thread). Sensors, keyboard, vibration and the
 * cursor are not offered.
 */
final class StandInInput extends AbstractInput {
    private static final int MAX_POINTERS = 20;

    private final int[] x = new int[MAX_POINTERS];
    private final int[] y = new int[MAX_POINTERS];
    private final int[] deltaX = new int[MAX_POINTERS];
    private final int[] deltaY = new int[MAX_POINTERS];
    private final boolean[] touched = new boolean[MAX_POINTERS];
    private final float[] pressure = new float[MAX_POINTERS];
    private InputProcessor processor;
    private long currentEventTime;
    private boolean justTouched;

    /** Called once per rendered frame, after the listener rendered. */
    void endFrame() {
        justTouched = false;
    }

    /**
     * Passes the event's pointers to the processor as touchDown, touchDragged, touchUp or
     * touchCancelled, in pixels from the surface's top left. Pointer ids above 19 are dropped.
     */
    void onTouchEvent(MotionEvent event) {
        currentEventTime = event.getEventTime() * 1000000L;
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointer = event.getPointerId(index);
                if (pointer >= MAX_POINTERS) {
                    return;
                }
                update(event, index, pointer, true);
                justTouched = true;
                if (processor != null) {
                    processor.touchDown(x[pointer], y[pointer], pointer, Input.Buttons.LEFT);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pointer = event.getPointerId(i);
                    if (pointer >= MAX_POINTERS) {
                        continue;
                    }
                    update(event, i, pointer, true);
                    if (processor != null) {
                        processor.touchDragged(x[pointer], y[pointer], pointer);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int pointer = event.getPointerId(index);
                if (pointer >= MAX_POINTERS) {
                    return;
                }
                update(event, index, pointer, false);
                if (processor != null) {
                    processor.touchUp(x[pointer], y[pointer], pointer, Input.Buttons.LEFT);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pointer = event.getPointerId(i);
                    if (pointer >= MAX_POINTERS) {
                        continue;
                    }
                    update(event, i, pointer, false);
                    if (processor != null) {
                        processor.touchCancelled(x[pointer], y[pointer], pointer, Input.Buttons.LEFT);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void update(MotionEvent event, int index, int pointer, boolean down) {
        int newX = (int) event.getX(index);
        int newY = (int) event.getY(index);
        deltaX[pointer] = touched[pointer] ? newX - x[pointer] : 0;
        deltaY[pointer] = touched[pointer] ? newY - y[pointer] : 0;
        x[pointer] = newX;
        y[pointer] = newY;
        touched[pointer] = down;
        pressure[pointer] = down ? event.getPressure(index) : 0f;
    }

    @Override
    public float getAccelerometerX() {
        // Accelerometer, gyroscope, azimuth, pitch and roll always read 0 in this stub; libGDX's
        // Android backend reads the device sensors when the configuration enables them.
        return 0;
    }

    @Override
    public float getAccelerometerY() {
        return 0;
    }

    @Override
    public float getAccelerometerZ() {
        return 0;
    }

    @Override
    public float getGyroscopeX() {
        return 0;
    }

    @Override
    public float getGyroscopeY() {
        return 0;
    }

    @Override
    public float getGyroscopeZ() {
        return 0;
    }

    @Override
    public int getMaxPointers() {
        return MAX_POINTERS;
    }

    @Override
    public int getX() {
        return x[0];
    }

    @Override
    public int getX(int pointer) {
        return x[pointer];
    }

    @Override
    public int getDeltaX() {
        return deltaX[0];
    }

    @Override
    public int getDeltaX(int pointer) {
        return deltaX[pointer];
    }

    @Override
    public int getY() {
        return y[0];
    }

    @Override
    public int getY(int pointer) {
        return y[pointer];
    }

    @Override
    public int getDeltaY() {
        return deltaY[0];
    }

    @Override
    public int getDeltaY(int pointer) {
        return deltaY[pointer];
    }

    @Override
    public boolean isTouched() {
        for (boolean down : touched) {
            if (down) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean justTouched() {
        return justTouched;
    }

    @Override
    public boolean isTouched(int pointer) {
        return touched[pointer];
    }

    @Override
    public float getPressure() {
        return pressure[0];
    }

    @Override
    public float getPressure(int pointer) {
        return pressure[pointer];
    }

    @Override
    public boolean isButtonPressed(int button) {
        return button == Input.Buttons.LEFT && isTouched();
    }

    @Override
    public boolean isButtonJustPressed(int button) {
        return button == Input.Buttons.LEFT && justTouched;
    }

    @Override
    public void getTextInput(TextInputListener listener, String title, String text, String hint) {
        // Cancels at once without showing anything; libGDX's Android backend shows a text dialog
        // and reports input or canceled when the user closes it.
        listener.canceled();
    }

    @Override
    public void getTextInput(TextInputListener listener, String title, String text, String hint,
                             OnscreenKeyboardType type) {
        listener.canceled();
    }

    /**
     * Ignored here; libGDX's Android backend shows or hides the soft keyboard.
     */
    @Override
    public void setOnscreenKeyboardVisible(boolean visible) {
    }

    @Override
    public void setOnscreenKeyboardVisible(boolean visible, OnscreenKeyboardType type) {
    }

    /**
     * All vibrate variants do nothing here; libGDX's Android backend drives the device's vibrator.
     */
    @Override
    public void vibrate(int milliseconds) {
    }

    @Override
    public void vibrate(int milliseconds, boolean fallback) {
    }

    @Override
    public void vibrate(int milliseconds, int amplitude, boolean fallback) {
    }

    @Override
    public void vibrate(VibrationType vibrationType) {
    }

    @Override
    public float getAzimuth() {
        return 0;
    }

    @Override
    public float getPitch() {
        return 0;
    }

    @Override
    public float getRoll() {
        return 0;
    }

    @Override
    public void getRotationMatrix(float[] matrix) {
    }

    @Override
    public long getCurrentEventTime() {
        return currentEventTime;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }

    @Override
    public boolean isPeripheralAvailable(Peripheral peripheral) {
        // Only the multitouch screen is reported; libGDX's Android backend also reports sensors,
        // vibrator and keyboards that the device has.
        return peripheral == Peripheral.MultitouchScreen;
    }

    @Override
    public int getRotation() {
        // Fixed at 0 and portrait here; libGDX's Android backend derives both from the display's
        // current rotation.
        return 0;
    }

    @Override
    public Orientation getNativeOrientation() {
        return Orientation.Portrait;
    }

    @Override
    public void setCursorCatched(boolean catched) {
    }

    @Override
    public boolean isCursorCatched() {
        return false;
    }

    @Override
    public void setCursorPosition(int x, int y) {
    }
}
