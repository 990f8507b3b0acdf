/*
 * Builds a centred empty-state or error panel in code rather than from a layout. It stacks an
 * optional icon, a title, an optional subtitle and one button. The constructor leaves the panel
 * gone and the icon hidden. The setters show or hide the individual parts. present() and hide()
 * control the whole panel, and a button press is passed to the registered listener with the panel
 * itself.
 */
package com.albelix.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albelix.myfitapplib.R;

/**
 * A full-width message shown in place of a list: optional icon, title, subtitle and one button
 * (retry by default). It starts hidden; present() shows it, hide() hides it.
 */
public class FlashMessage extends LinearLayout {

    /**
     * Gets the panel that was tapped, so one listener can serve several panels.
     */
    public interface OnClickRefreshListener {
        void onClicked(FlashMessage flashMessage);
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final Button button;
    /**
     * Null until setOnButtonClickListener; until then, button taps do nothing.
     */
    private OnClickRefreshListener listener;

    public FlashMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels, so the padding, the 72dp icon and the
        // 16dp button margin look the same on every screen density.
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(dp(72), dp(72)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.DKGRAY);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitleView.setTextColor(Color.GRAY);
        addView(subTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        button = new Button(context);
        button.setText(R.string.flash_message_retry);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(FlashMessage.this);
                }
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        addView(button, buttonParams);

        // The panel stays invisible until present() is called.
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setSubTitleText(String subTitle) {
        subTitleView.setText(subTitle);
        // Setting a subtitle also shows it again after removeSubTitle() has hidden it.
        subTitleView.setVisibility(VISIBLE);
    }

    public void removeSubTitle() {
        // The text is cleared as well as hidden, so showing the view again without new text gives
        // an empty subtitle.
        subTitleView.setText("");
        subTitleView.setVisibility(GONE);
    }

    public void setIcon(int drawableResId) {
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableResId));
        iconView.setVisibility(VISIBLE);
    }

    /**
     * This behaves exactly like setButtonText: it sets the label and shows the button.
     */
    public void setReTryButtonText(String text) {
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void setButtonText(String text) {
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void hideButton() {
        button.setVisibility(GONE);
    }

    public void showRetryButton() {
        button.setVisibility(VISIBLE);
    }

    public void hideButtonIcon() {
        iconView.setVisibility(GONE);
    }

    public void showButtonIcon() {
        // The icon is shown only after setIcon has given it a drawable; otherwise it would take up
        // 72dp of empty space.
        if (iconView.getDrawable() != null) {
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setOnButtonClickListener(OnClickRefreshListener listener) {
        this.listener = listener;
        // Registering a listener also reveals the button, even after hideButton().
        button.setVisibility(VISIBLE);
    }

    public void present() {
        // Stops any fade that hide(true) started and restores full opacity, so a panel that was
        // mid-fade appears fully visible.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        // Moves the panel above its siblings so it covers the list it stands in for.
        bringToFront();
    }

    /**
     * Hides the message, fading it out when animated.
     */
    public void hide(boolean animated) {
        // The panel fades only if it is currently visible. Otherwise it is set gone at once, since
        // there is nothing to animate.
        if (animated && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    // Alpha is reset after the fade so that a later plain setVisibility(VISIBLE)
                    // is not transparent.
                    setAlpha(1f);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }
}
