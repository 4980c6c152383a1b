/*
 * Base fragment that inflates the subclass layout, lets the subclass bind its views, and then adds
 * a full-screen loader to the subclass's root view when one is named. On resume it registers
 * itself as the host AbstractActivity's current fragment, and title changes are sent to that
 * activity's toolbar.
 */
package com.valrotix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.valrotix.activities.AbstractActivity;
import com.valrotix.widgets.FullScreenLoader;

public abstract class AbstractFragment extends Fragment {

    /**
     * Null when getRootViewId returns 0 or names a view of an unsupported type; showLoading then
     * does nothing.
     */
    protected FullScreenLoader mLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // referenceViews runs before initLoader, so the loader is added as the last child, after
        // the subclass has bound its views.
        referenceViews(view);
        initLoader(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * Only RelativeLayout, FrameLayout, ConstraintLayout and CoordinatorLayout roots get a loader,
     * each with match-parent params of its own type; any other root leaves mLoader unset.
     */
    protected void initLoader(View containerView) {
        if (getRootViewId() == 0) {
            return;
        }

        View rootView = containerView.findViewById(getRootViewId());
        if (rootView instanceof RelativeLayout) {
            mLoader = new FullScreenLoader(getContext());
            RelativeLayout.LayoutParams loaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) rootView).addView(mLoader, loaderParams);
        } else if (rootView instanceof FrameLayout) {
            mLoader = new FullScreenLoader(getContext());
            FrameLayout.LayoutParams loaderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) rootView).addView(mLoader, loaderParams);
        } else if (rootView instanceof ConstraintLayout) {
            mLoader = new FullScreenLoader(getContext());
            ConstraintLayout.LayoutParams loaderParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ConstraintLayout) rootView).addView(mLoader, loaderParams);
        } else if (rootView instanceof CoordinatorLayout) {
            mLoader = new FullScreenLoader(getContext());
            CoordinatorLayout.LayoutParams loaderParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((CoordinatorLayout) rootView).addView(mLoader, loaderParams);
        }
    }

    public void showLoading(boolean show) {
        if (mLoader == null) {
            return;
        }
        mLoader.showLoading(show);
    }

    public void setTitle(String title) {
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).setToolbarTitle(title);
        }
    }

    /*---------------- Abstract Methods ----------------- */
    protected abstract int getLayoutId();

    protected abstract void referenceViews(View view);

    /**
     * Not called by this class; subclasses call it from their own lifecycle methods.
     */
    protected abstract void init();

    protected abstract String getScreenName();

    /**
     * The default of 0 means no loader is added; override it to name a root view.
     */
    protected int getRootViewId() {
        return 0;
    }

}
