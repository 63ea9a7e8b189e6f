/*
 * Holds two drop targets, remove and uninstall, for icons being dragged. highlightTarget marks the
 * target under a point as the drag moves, and targetAt names the target for the final drop,
 * falling back to the workspace. Both first check the point against this layout's hit rectangle
 * and test uninstall before remove.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.widget.DropTargetView;

public class DropTargetLayout extends LinearLayout {

    private DropTargetView removeTarget;
    private DropTargetView uninstallTarget;

    /**
     * Reused by each hit test instead of allocating a new rectangle on every drag move.
     */
    private Rect hitRect = new Rect();

    public DropTargetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DropTargetLayout(Context context) {
        this(context, null);
    }

    public DropTargetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeTarget = (DropTargetView) findViewById(R.id.drop_target_remove);
        uninstallTarget = (DropTargetView) findViewById(R.id.drop_target_uninstall);
    }

    public void setDragSource(DragSource dragSource){
        // The remove target reads remove for a workspace drag and cancel for any other source.
        if(dragSource == DragSource.Workspace){
            removeTarget.setText(R.string.remove);
        }else{
            removeTarget.setText(com.galreria.ads.admob.R.string.cancel);
        }
    }

    public DropTargetView getRemoveTarget() {
        return removeTarget;
    }

    public DropTargetView getUninstallTarget() {
        return uninstallTarget;
    }

    public boolean highlightTarget(int x, int y) {
        boolean result = false;
        // getHitRect gives this layout's bounds in its parent's coordinates, so x and y must be in
        // that space too.
        getHitRect(hitRect);
        if (hitRect.contains(x, y)) {
            // At most one target is highlighted: remove is tested only when uninstall misses.
            result = uninstallTarget.hitTest(this, x, y);
            if (result) {
                uninstallTarget.showDeleteState();
            } else {
                uninstallTarget.showNormalState();
                result = removeTarget.hitTest(this, x, y);
                if (result) {
                    removeTarget.showDeleteState();
                } else {
                    removeTarget.showNormalState();
                }
            }
        } else {
            // Outside the layout both targets return to normal, so leaving the area clears any
            // highlight.
            uninstallTarget.showNormalState();
            removeTarget.showNormalState();
        }
        return result;
    }

    public DropTarget targetAt(int x, int y) {
        // Any point that hits neither target counts as a drop on the workspace.
        DropTarget target = DropTarget.WORKSPACE;
        getHitRect(hitRect);
        if (hitRect.contains(x, y)) {
            if (uninstallTarget.hitTest(this, x, y)) {
                target = DropTarget.UNINSTALL;
            } else if (removeTarget.hitTest(this, x, y)) {
                target = DropTarget.REMOVE;
            }
        }
        return target;
    }


}
