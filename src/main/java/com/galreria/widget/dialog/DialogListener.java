package com.galreria.widget.dialog;

/**
 * Told about clicks on a {@link BaseDialog}'s buttons.
 */
public interface DialogListener {
    /**
     * @param dialog   the dialog whose button was clicked
     * @param buttonId the id given to addButton, such as {@link BaseDialog#BUTTON_POSITIVE}
     * @param view     the clicked button view
     * @return true to keep the dialog open; false lets it close
     */
    boolean onButtonClick(BaseDialog dialog, int buttonId, Object view);
}
