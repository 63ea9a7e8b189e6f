/*
 * Opens the ads row of the settings screen and checks the MessageDialog it shows: the title and
 * message texts, no positive button, and a lone Cancel that closes it. A second test builds a
 * BaseDialog directly. It shows that a button click closes the dialog unless the listener returns
 * true, and that with no listener every button closes it.
 */
package com.galreria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.rolling.RollingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-settings dialog (utilities job 4) and BaseDialog's button rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsDialogTest {

    @Test
    public void adsRowShowsTitleMessageAndOneCancelButton() {
        RollingActivity activity = TestApp.showHome();
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        // Index 3 of the settings rows opens the ads dialog checked below.
        TestApp.settingsRow(activity.getWindowStack().top(), 3).performClick();
        TestApp.idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.contains(activity.getString(R.string.settings_ad)));
        assertTrue(texts.contains(activity.getString(R.string.settings_ad_context)));
        // No positive button was set, so no view carries its id.
        assertNull(dialog.findViewById(BaseDialog.BUTTON_POSITIVE));
        TextView cancel = dialog.findViewById(BaseDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        // Cancel is the only child of its container.
        assertEquals(1, ((ViewGroup) cancel.getParent()).getChildCount());

        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonClosesTheDialogUnlessTheListenerReturnsTrue() {
        BaseDialog dialog = new BaseDialog(Robolectric.setupActivity(Activity.class));
        dialog.setButtons(R.string.yes, R.string.cancel);
        final List<Integer> clicks = new ArrayList<>();
        dialog.setListener(new DialogListener() {
            @Override
            public boolean onButtonClick(BaseDialog d, int buttonId, Object view) {
                clicks.add(buttonId);
                // Returning true keeps the dialog open, so here only the positive button is held
                // open.
                return buttonId == BaseDialog.BUTTON_POSITIVE;
            }
        });
        dialog.show();

        dialog.findViewById(BaseDialog.BUTTON_POSITIVE).performClick();
        // The listener took the positive click, so the dialog stays open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(BaseDialog.BUTTON_NEGATIVE).performClick();
        // The negative click returned false, so the dialog closed.
        assertFalse(dialog.isShowing());

        // Without a listener every button closes it.
        dialog.setListener(null);
        dialog.show();
        dialog.findViewById(BaseDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Only the two clicks made while the listener was set are recorded.
        assertEquals(2, clicks.size());
    }

    /**
     * Collects the text of every TextView below view, depth first. A TextView is treated as a
     * leaf, and other views that are not groups add nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
