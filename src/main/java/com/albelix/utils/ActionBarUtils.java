/*
 * Sets the layout's toolbar as the support action bar and, if asked, enables the up button and
 * tints it with the theme contrast colour. The icon is a forward arrow for Arabic and a back arrow
 * for any other language. A modal BaseActivity gets a close icon instead of either arrow. The same
 * colour is also applied to the toolbar's items.
 */
package com.albelix.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.albelix.config.Config;
import com.albelix.southdownsleisure.R;
import com.albelix.views.MFToolbar;

public class ActionBarUtils {

    public static void setActionBar(AppCompatActivity appCompatActivity, Boolean showBackButton){
        // If the layout has no toolbar view, the method does nothing at all.
        MFToolbar toolbar = appCompatActivity.findViewById(R.id.toolbar);
        if(toolbar!=null) {
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            // showBackButton must not be null, because it is unboxed here.
            if (showBackButton) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHomeButtonDrawable(appCompatActivity,MFStyle.getInstance().getThemeContrastColor(),actionBar,toolbar);


            }
        }

    }
    public static void setHomeButtonDrawable(AppCompatActivity appCompatActivity, int homeButtonColor,ActionBar actionBar,MFToolbar toolbar) {
        int iconId;
        String lang = Config.getInstance().getSelectedLanguage();
        if (lang!=null && "ar".equals(lang)) {
            iconId = com.albelix.myfitapplib.R.drawable.ic_arrow_forward_black_24dp;
        } else {
            // default
            iconId = com.albelix.myfitapplib.R.drawable.ic_arrow_back_white_24dp;
        }
        // This check runs after the language choice, so the close icon overrides either arrow.
        if(appCompatActivity instanceof  BaseActivity && ((BaseActivity)appCompatActivity).isAModalView){
            iconId = com.albelix.myfitapplib.R.drawable.ic_close_white_24dp;
        }
        Drawable backIcon = ResourcesCompat.getDrawable(appCompatActivity.getResources(),iconId,null );
        // SRC_IN keeps the icon's shape and paints its opaque pixels in the given colour.
        backIcon.setColorFilter(new PorterDuffColorFilter(homeButtonColor, PorterDuff.Mode.SRC_IN));
        actionBar.setHomeAsUpIndicator(backIcon);
        toolbar.setItemColor(homeButtonColor);

    }

    public static void showHideActionBarBackButton(AppCompatActivity  appCompatActivity,Boolean show){
        // A support action bar must already be set, for example by setActionBar; otherwise
        // getSupportActionBar returns null.
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setHomeButtonEnabled(show);
        actionBar.setDisplayHomeAsUpEnabled(show);

    }

}
