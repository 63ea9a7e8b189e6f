/*
 * Builds a rating prompt whose content is a centered, clickable animated icon above two buttons,
 * and routes every choice through MessageBus messages instead of acting directly. The frame
 * animation follows the dialog's lifecycle: it starts when the dialog is shown, stops when it is
 * dismissed, and setAnimating lets callers switch it in between.
 */
package com.galreria.funny;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreria.ads.admob.R;
import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.util.ViewUtils;
import com.galreria.widget.dialog.BaseDialog;
import com.galreria.widget.dialog.DialogListener;

/**
 * Rate prompt with an animated icon. Tapping the icon sends OPEN_APP_STORE and dismisses the dialog.
 */
public class RateDialog extends BaseDialog {
    /**
     * Frame animation of the icon; it is assigned only as the last step of the constructor, and
     * the show and dismiss listeners read it only once those events fire.
     */
    private AnimationDrawable animation;

    public RateDialog(Context context) {
        super(context);

        setTitle(R.string.ratting_app);
        setHeaderIcon(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.drawable.bt_icon_rate_small);

        ImageView icon = new ImageView(context);
        icon.setImageResource(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.drawable.rate_us_frame);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBus.getInstance().send(MessageCodes.OPEN_APP_STORE);
                dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = createContentLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addContent(icon, layoutParams);
        ViewUtils.applyClickStyle(icon);

        // The positive button is labelled yes and the negative one exit; the listener below maps
        // them to the store and finish messages.
        setButtons(R.string.yes, R.string.exit);
        setDefaultButton(BUTTON_POSITIVE);
        setListener(new DialogListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int button, Object v) {
                // Only the negative button exits the app, synchronously; every other button opens the
                // store page.
                if (button == BUTTON_NEGATIVE) {
                    MessageBus.getInstance().sendMessageSync(MessageCodes.DISMISS_AD_AND_FINISH);
                } else {
                    MessageBus.getInstance().send(MessageCodes.OPEN_APP_STORE);
                }
                return false;
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                animation.start();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animation.stop();
            }
        });

        // The cast needs rate_us_frame to load as an AnimationDrawable, otherwise construction
        // fails with a ClassCastException. The assignment can come after the listeners because
        // they only read the field once the dialog is shown or dismissed.
        animation = (AnimationDrawable) icon.getDrawable();
    }

    /**
     * Starts or stops the icon animation whether or not the dialog is showing, for example to
     * pause it while the dialog stays open.
     */
    public void setAnimating(boolean run) {
        if (run) {
            animation.start();
        } else {
            animation.stop();
        }
    }
}
