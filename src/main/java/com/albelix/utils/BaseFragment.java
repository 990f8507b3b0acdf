package com.albelix.utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;

import org.parceler.Parcels;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseFragment extends Fragment {

    private Module module;
    private MFProgressWheel progress;
    protected ViewGroup rootView;

    /**
     * Detaches the wheel from any previous parent first, because a view with a parent cannot be
     * added again.
     */
    protected void showProgressWheel( ViewGroup container) {

        ViewGroup par=(ViewGroup)getProgress().getParent();
        if (par!=null){
            par.removeView(getProgress());
        }
        FrameLayout layout=getActivity().findViewById(android.R.id.content);
        
        container.addView(getProgress());
    }
    /**
     * The wheel is cleared only when it was attached, so the next getProgress call builds a fresh
     * one.
     */
    protected void hideProgressWheel(boolean removeParent) {
        ViewGroup par=(ViewGroup)getProgress().getParent();
        if (par!=null){
            par.removeView(getProgress());
            progress = null;
        }
    }

    public MFProgressWheel getProgress()
    {
        if (this.progress == null) {
            this.progress = new MFProgressWheel(getActivity());
        }
        return progress;
    }

    protected void updateActionBar() {
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.updateActionBar();
        } catch (NullPointerException ex) {
            // do nothing
        }
    }

    /**
     * Unwrapped once from the arguments and then cached; this needs arguments carrying
     * "Module_PARCEL_KEY".
     */
    public Module getModule () {
        if (this.module == null) {
            this.module = Parcels.unwrap(getArguments().getParcelable("Module_PARCEL_KEY"));
        }
        return this.module;
    }

    public void updateRefreshColor(SwipeRefreshLayout refreshWidget) {
        refreshWidget.setColorSchemeResources(R.color.android_violet_dark,
                R.color.android_red,
                R.color.android_green_dark);
    }


    protected void showSnackBar(String text) {
        if (this.rootView != null) {
            Snackbar snackbar = Snackbar.make(this.rootView, text, Snackbar.LENGTH_LONG);
            snackbar.show();
        }

    }

    /**
     * Any failure, such as a missing activity, a non-BaseActivity host, or no action bar, is
     * ignored.
     */
    protected void setTitle(String title) {
        try {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.getActiveActionBar().setTitle(title);

        } catch (Exception ex) {
            // do nothing
        }
    }
}
