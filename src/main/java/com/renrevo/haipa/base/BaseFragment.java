/*
 * Drives every page's visibility callbacks from one place: onActivityCreated, setUserVisibleHint
 * and onHiddenChanged funnel into updateShown, which computes the current state, compares it with
 * mShown and calls showInitData or hideInitData only on a change. onDestroyView and reshowInitData
 * force a hide directly. Each change is then pushed to BaseFragment children through the child
 * fragment manager, so nested pages follow their parent.
 */
package com.renrevo.haipa.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevo.haipa.utils.ToastUtil;

import java.util.List;

/**
 * Base of the app's fragments: inflates getLayoutId(), then calls initView(view, state) and
 * initData().
 * <p>
 * showInitData()/hideInitData() report when the page comes on screen and leaves it. They always
 * alternate, the first one being showInitData, and run only while the view exists. A fragment
 * counts as shown when its view exists, its user-visible hint is set (ViewPager pages), it is not
 * hidden (tabs shown/hidden by a FragmentManager) and its parent fragment, if any, is shown.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onActivityCreated and cleared in onDestroyView; a hint set before the view exists
     * must not count as shown.
     */
    private boolean mViewReady;
    /**
     * Last state reported to the subclass; comparing against it is what makes show and hide
     * alternate.
     */
    private boolean mShown;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public void initData() {
    }

    /** The page came on screen. */
    public void showInitData() {
    }

    /** The page left the screen. */
    public void hideInitData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        // initData runs here, before onActivityCreated, so it always precedes the first
        // showInitData.
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewReady = true;
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    public void onDestroyView() {
        // The page leaves the screen with its view.
        if (mShown) {
            mShown = false;
            hideInitData();
        }
        mViewReady = false;
        super.onDestroyView();
    }

    /**
     * Runs hideInitData then showInitData when the page is on screen, so it reloads (used by the
     * home screen when it comes back after a login).
     */
    public void reshowInitData() {
        if (mShown) {
            // Clearing mShown first makes updateShown see a change and call showInitData again; a
            // page that is not shown is left alone.
            mShown = false;
            hideInitData();
            updateShown();
        }
    }

    private void updateShown() {
        // Example: a tab hidden by the FragmentManager with its hint still true gives false here
        // through isHidden.
        boolean shown = mViewReady && getView() != null && getUserVisibleHint() && !isHidden() && parentShown();
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        if (shown) {
            showInitData();
        } else {
            hideInitData();
        }
        // Child pages follow their parent.
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateShown();
                }
            }
        }
    }

    private boolean parentShown() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof BaseFragment) {
            return ((BaseFragment) parent).mShown;
        }
        // A parent that is not a BaseFragment is judged only by its hint and hidden flag.
        return parent.getUserVisibleHint() && !parent.isHidden();
    }

    public void ToastView(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }
}
