/*
 * A dialog fragment with a title, a message and one positive button. newInstance puts all four
 * texts in the fragment's arguments, and onCreateDialog builds an AlertDialog from them. A button
 * click goes to the optional ButtonListener with the popup type. The optional onDismissed runnable
 * runs whenever the dialog is dismissed, whether by the button or by cancelling.
 */
package com.albelix.blClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A popup with a title, a message and a button. The button reports to the ButtonListener with the
 * popup's type, so one listener can tell its popups apart.
 */
public class BLPopupDialogue extends DialogFragment {

    public interface ButtonListener {
        void onClickedPositiveButton(String popupType);

        /**
         * onCreateDialog adds no negative button, so nothing here calls this.
         */
        void onClickedNegativeButton(String popupType);
    }

    /**
     * Optional. Without it, the button only closes the dialog.
     */
    private ButtonListener buttonListener;
    private Runnable onDismissed;

    /**
     * The texts go into the arguments Bundle, which the framework restores with the fragment. The
     * listener and runnable are plain fields and must be set after creation.
     */
    public static BLPopupDialogue newInstance(String title, String message, String positiveButton, String popupType) {
        BLPopupDialogue popup = new BLPopupDialogue();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButton", positiveButton);
        args.putString("popupType", popupType);
        popup.setArguments(args);
        return popup;
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Runs once the popup is closed, by a button or by cancelling it.
     */
    public void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read once, then captured by the click handler for the callback.
        final String popupType = args.getString("popupType");
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positiveButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttonListener != null) {
                            buttonListener.onClickedPositiveButton(popupType);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // An AlertDialog button also dismisses the dialog, so after a click this runs right after
        // the listener.
        if (onDismissed != null) {
            onDismissed.run();
        }
    }
}
