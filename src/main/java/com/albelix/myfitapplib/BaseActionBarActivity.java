/*
 * Base activity that applies the stored language in two places: attachBaseContext wraps the
 * context with Config's locale, and onCreate sets right-to-left layout for Arabic and
 * left-to-right for any other selected language. It themes the action bar, toolbar, menu icons and
 * navigation spinner with MFStyle colours, and lazily reads the Module that the starting intent
 * carried as a Parceler parcel under "Module_PARCEL_KEY". updateActionBar goes through
 * getActiveActionBar, which sets up the action bar through ActionBarUtils on first use.
 */
package com.albelix.myfitapplib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.config.Config;
import com.albelix.module.Module;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.MFStyle;
import com.albelix.views.MFToolbar;

import org.parceler.Parcels;

public class BaseActionBarActivity extends AppCompatActivity {

    private ActionBar actionBar = null;
    protected Module module;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String currentLang = Config.getInstance().getSelectedLanguage();
        // With no language selected the layout direction is left to the system default.
        if (currentLang!=null){
            if ("ar".equals(currentLang)){
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("XXXXXX","attachBaseContext");
        super.attachBaseContext(Config.getInstance().setLocale(base));
    }

    public void updateActionBar() {
        try {
            // A failure setting the background is printed and ignored, so the toolbar and
            // container are still coloured afterwards.
            getActiveActionBar().setBackgroundDrawable(new ColorDrawable(MFStyle.getInstance().getThemeColor()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The toolbar id comes from the app's own R class rather than this library's.
        MFToolbar toolbar = findViewById(com.albelix.southdownsleisure.R.id.toolbar) ;
        toolbar.setItemColor(MFStyle.getInstance().getThemeContrastColor());
        try{
            // A layout without view_container yields null here, and the resulting
            // NullPointerException is caught so that step is skipped.
            ViewGroup vgContainer = findViewById(R.id.view_container) ;
            vgContainer.setBackgroundColor(MFStyle.getInstance().getThemeColor());
        }catch (NullPointerException ex){

        }
    }
    

  public void updateMenuColor(Menu menu) {

        // Tints each icon with the theme contrast colour through a DrawableCompat wrapper; items
        // without icons are skipped, and an exception on one item does not stop the loop.
        for (int i = 0; i < menu.size(); i++) {

            try {
                final Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {

                    final Drawable wrapped = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapped, MFStyle.getInstance().getThemeContrastColor());
                    menu.getItem(i).setIcon(wrapped);
                }
            } catch (Exception ex) {

            }
        }
    }


    public ActionBar getActiveActionBar() {
        // The first call configures the toolbar through ActionBarUtils and caches the support
        // action bar; later calls return the cached one.
        if (actionBar == null) {
            ActionBarUtils.setActionBar(this, false);
            actionBar = getSupportActionBar();
        }
        return actionBar;
    }



    public Module getModule() {

        // Unwrapped once from the intent and cached; if unwrapping yields null, module stays null
        // and the lookup repeats on the next call.
        if (module == null) {
            Parcelable parcelable = getIntent().getParcelableExtra("Module_PARCEL_KEY");
            module = Parcels.unwrap(parcelable);
        }

        return module;
    }

    public void updateRefreshColor(SwipeRefreshLayout refresher) {
        refresher.setColorSchemeResources(R.color.android_violet_dark, R.color.android_red, R.color.android_green_dark);

    }

    public Spinner getActionBarSpinner(){
        return findViewById(R.id.spinner_nav);
    }

    public void setActionBarSpinnerVisibility(int visibility){
        Spinner navSpinner = findViewById(R.id.spinner_nav);
        navSpinner.setVisibility(visibility);
        navSpinner.getBackground().setColorFilter(MFStyle.getInstance().getThemeContrastColor(), PorterDuff.Mode.SRC_ATOP);
        RelativeLayout relSpinner = findViewById(R.id.spinner_wrapper);
        relSpinner.setVisibility(visibility);
    }

}
