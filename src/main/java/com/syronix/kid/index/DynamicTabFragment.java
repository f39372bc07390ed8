/*
 * Content of one bottom tab. It reads its TabModel from the arguments set by the index activity,
 * builds a web fragment for the tab's resolved route and a no-login fragment, and puts one of them
 * in R.id.tab_root_layout. switchContent chooses between the two; it runs at creation and again
 * whenever the activity sees the login file change. The activity calls onTabShown and onTabHidden
 * on tab changes, and these pass page active and pause notices to the web fragment along with page
 * tracking.
 */
package com.syronix.kid.index;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.homework.activity.base.TitleFragment;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.activity.web.WebLaunchConfig;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.jinli.R;
import com.syronix.router.RouterManager;
import com.dradenor.doraemon.tracker.DoraemonTracker;
import com.dradenor.doraemon.tracker.event.EventBuilder;

public class DynamicTabFragment extends TitleFragment {

    TabModel tabModel;
    String routeUrl;
    Bundle arguments;
    ZybWebFragment webFragment;
    NoLoginFragment noLoginFragment;

    FragmentManager childFragmentManager;
    FragmentTransaction transaction;

    @Override
    protected void onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        setTitleBarVisible(false);
        arguments = getArguments();
        // The "tabmodel" key matches the one DynamicIndexActivity uses when adding the tab.
        tabModel = (TabModel) arguments.getSerializable("tabmodel");
        routeUrl = RouterManager.getInstance().resolve(tabModel.route);

        createFragments();

        boolean isLogin = PassportSession.getInstance().isLoggedIn();
        // When not logged in this asks for the no-login page, but switchContent still shows the
        // web page for tabs that do not require login.
        switchContent(!isLogin);
    }

    /**
     * needDragRefresh is compared as the string "1", while needHideNavBar is an int: 1 hides the
     * title bar and any other value shows it.
     */
    void createFragments() {
        WebLaunchConfig config = new WebLaunchConfig();
        config.url = routeUrl;
        config.hybridRefresh = TextUtils.equals(tabModel.needDragRefresh, "1");
        config.showTitleBar = tabModel.needHideNavBar != 1;
        config.loadingMode = "show";
        webFragment = ZybWebFragment.newInstance(config);
        noLoginFragment = NoLoginFragment.newInstance();
    }

    public void switchContent(boolean showNoLogin) {
        // The no-login page is shown only when the tab requires login and showNoLogin is true;
        // e.g. with needLoginValidate 0 the web page is always shown.
        int needLoginValidate = tabModel.needLoginValidate;
        boolean _showNoLogin = false;
        if (needLoginValidate == 1) {
            if (showNoLogin) {
                _showNoLogin = true;
            }
        }
        childFragmentManager = this.getChildFragmentManager();
        transaction = childFragmentManager.beginTransaction();
        // New fragments are built on every call, so the web page is recreated and getWebFragment
        // afterwards returns the new instance.
        createFragments();
        if (_showNoLogin) {
            transaction.replace(R.id.tab_root_layout, noLoginFragment);
        } else {
            transaction.replace(R.id.tab_root_layout, webFragment);
        }
        // Allows the commit after the activity has saved its state, because the login preference
        // listener stays registered until onDestroy and can call this while the activity is
        // stopped.
        transaction.commitAllowingStateLoss();
    }

    private boolean firstResumed = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always sets source_router and records the page. Later resumes do so
        // only when the fragment is visible, so hidden tabs record nothing when the activity
        // resumes.
        if (firstResumed || isVisible()) {
            firstResumed = false;
            ((DynamicIndexActivity) getActivity()).putPageParam("source_router", tabModel.route);

            DoraemonTracker.instance.trackPage(new EventBuilder()
                    .setActivity(getActivity())
                    .setFragment(this), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible tab records leaving the page on pause.
        if (isVisible()) {
            DoraemonTracker.instance.trackPage(new EventBuilder()
                    .setActivity(getActivity())
                    .setFragment(this), false);
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.index_tab_fragment_layout;
    }

    /**
     * Called by DynamicIndexActivity after this tab becomes current. It sets the source_router
     * page param and records page entry even when there is no web fragment.
     */
    public void onTabShown() {

        if (webFragment != null) {
            webFragment.notifyPageActive();
        }

        if (tabModel != null) {
            ((DynamicIndexActivity) getActivity()).putPageParam("source_router", tabModel.route);
        }

        DoraemonTracker.instance.trackPage(new EventBuilder()
                .setActivity(getActivity())
                .setFragment(this), true);

    }

    /**
     * Called for the previous tab before the new tab is shown; it records leaving the page.
     */
    public void onTabHidden() {

        if (webFragment != null) {
            webFragment.notifyPagePause();
        }

        DoraemonTracker.instance.trackPage(new EventBuilder()
                .setActivity(getActivity())
                .setFragment(this), false);
    }

    public ZybWebFragment getWebFragment() {
        return webFragment;
    }
}
