/*
 * Builds a dialog's view tree in code when the dialog is constructed: a white, padded vertical
 * column with an icon, a title, a message and a column of buttons, each hidden until a setter
 * gives it content. The column is attached as content only in onCreate, so the chained setters
 * called before show() fill views that already exist. Each setter returns the dialog. Button
 * clicks are handed to a PrettyDialogCallback; the click handler here does not dismiss the dialog,
 * so closing it is up to the callback.
 */
package com.albelix.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

/**
 * A dialog with an icon, a title, a message and stacked buttons, built with chained calls:
 * new PrettyDialog(ctx).setTitle(..).setMessage(..).setIcon(..).addButton(..).show().
 */
public class PrettyDialog extends AppCompatDialog {

    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttons;

    public PrettyDialog(Context context) {
        super(context);
        // Turning off the window title must happen before any content view is set, which is why it
        // comes first in the constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // dp() reads display metrics through getContext(), which is already set by super(context)
        // above.
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        // Fixed 56dp square; it stays hidden until setIcon.
        content.addView(iconView, new LinearLayout.LayoutParams(dp(56), dp(56)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the column built in the constructor once the dialog is created.
        setContentView(content);
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates to int, e.g. 20dp at density 2.0 gives 40px, and at
        // density 1.5 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public PrettyDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view so it takes no space; any other text shows it.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The title in the Legend screens' style: bold.
     */
    public PrettyDialog setTitleLegend(String title) {
        setTitle(title);
        // Keeps the current typeface family and only adds bold; a later setTitle call changes the
        // text but leaves the bold style in place.
        titleView.setTypeface(titleView.getTypeface(), android.graphics.Typeface.BOLD);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setIcon(int drawableResId) {
        // From this call on the icon view is shown; no setter here hides it again.
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableResId));
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public PrettyDialog setIconTint(int colorResId) {
        // Takes a colour resource id, not a colour value; the tint stays on the ImageView, so it
        // applies whether it is set before or after setIcon.
        iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
        return this;
    }

    /**
     * Adds a full-width button; the callback decides whether the dialog closes.
     */
    public PrettyDialog addButton(String text, int textColorResId, int backgroundColorResId, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(getContext(), textColorResId));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(getContext(), backgroundColorResId));
        // A new GradientDrawable per button, so one button's colours never affect another's;
        // corners are rounded by 4dp.
        background.setCornerRadius(dp(4));
        button.setBackground(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the button doing nothing, and the dialog stays open.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every button, the first one included, gets a 10dp gap above it, which also separates the
        // first button from the message.
        params.topMargin = dp(10);
        buttons.addView(button, params);
        return this;
    }
}
