/*
 * Hosts the main screen: bottom tabs built from the config AssetConfigLoader returns, each tab a
 * DynamicTabFragment tagged with its index as a string. A tab change recolors every tab indicator,
 * then tells the old fragment it is hidden and the new one it is shown. A change in the login
 * preference file switches each tab between its no-login page and its web page. The activity also
 * runs the update check on resume, starts the OAID SDK on new intents, exposes the current tab's
 * web fragment, and applies badges through TabBadgeHelper, which holds this activity weakly.
 */
package com.syronix.kid.index;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.task.Worker;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.StatusBarUtils;
import com.baidu.homework.core.Callback2;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.syronix.appfactory.activity.task.TaskDispatcher;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.NLogConfigProvider;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.helper.AssetConfigLoader;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.helper.UpdateChecker;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.appfactory.debug.DebugManager;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.jinli.R;
import com.syronix.kid.common.tabbadge.TabBadgeHelper;
import com.syronix.plugin.manager.PluginManager;
import com.syronix.timing.LoadTimer;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.dradenor.doraemon.tracker.DoraemonTracker;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicIndexActivity extends CompatTitleActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    FragmentTabHost tabHost;
    TabWidget tabWidget;
    /**
     * Tab configs in display order; index i matches the tab tag "" + i and the i-th child of the
     * tab widget.
     */
    List<TabModel> tabs;
    private View tabDivider;

    /**
     * Number of tabs added in onCreate; stays 0 if the config has no list.
     */
    int tabCount = 0;
    /**
     * Lets onResume run the network update check only on the first resume.
     */
    private boolean firstResume = true;
    /**
     * Set after the first checkAppUpdate request, so only that request can show a non-forced
     * update.
     */
    private boolean updateRequested; //版本检测是否请求过
    private TaskDispatcher taskDispatcher = new TaskDispatcher();
    /**
     * Time in ms of the last Back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadTimer.timeUntilDrawn(this);
        int color = getResources().getColor(R.color.statubar_color);
        setContentLayout(R.layout.activity_index);
        setTitleBarVisible(false);
        StatusBarUtils.setStatusBarColor(DynamicIndexActivity.this, color);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabDivider = findViewById(R.id.index_driver);
        // setup must run before addTab; tab fragments are placed in android.R.id.tabcontent.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        TabModel tabModelResult = AssetConfigLoader.loadTabs();
        // Without a config there are no tabs to show, so the activity closes.
        if (tabModelResult == null) {
            finish();
            return;
        }
        tabs = tabModelResult.tabs;

        if (tabs != null) {
            tabCount = tabs.size();
            for (int i = 0; i < tabCount; i++) {
                TabModel tabModel = tabs.get(i);
                Bundle arguments = new Bundle();
                // DynamicTabFragment reads its config back under this key in onCreateContent.
                arguments.putSerializable("tabmodel", tabs.get(i));
                // The tag is the index as text; refreshCurrentTab, getCurrentWebFragment and
                // onSharedPreferenceChanged find fragments by this tag.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(createTabView(i, tabModel));
                // 添加标签页
                tabHost.addTab(tabSpec, DynamicTabFragment.class, arguments);
            }
        } else {
            finish();
        }

        applyTabColors(tabModelResult);

        // Registered before the starting tab is chosen, so choosing a nonzero tab below already
        // runs onTabSelected while currentTabTag is still null, and no hide call is made.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
        });

        String tabString = getIntent().getStringExtra("tab");
        // A missing extra means tab 0, and Integer.parseInt throws NumberFormatException on text
        // that is not a number. With three tabs, "2" picks the third tab and "9" falls back to tab
        // 0.
        int tab = Integer.parseInt(tabString == null ? "0" : tabString);

        if (tab < tabCount) {
            tabHost.setCurrentTab(tab);
        } else {
            tabHost.setCurrentTab(0);
        }

        // Remembered so that the next tab change can tell this fragment it is hidden.
        currentTabTag = tabHost.getCurrentTabTag();

        TabBadgeHelper.setActivity(DynamicIndexActivity.this);
        // 登录状态保存在 CommonPreference 里，登录或退出时切换需要登录的标签页
        loginPreferences().registerOnSharedPreferenceChangeListener(this);

        DebugManager.getInstance().startIfDebug(this);
    }

    /**
     * Tag of the tab whose fragment was last told it is shown; onTabSelected hides that fragment
     * first.
     */
    private String currentTabTag;

    /**
     * Each color is parsed in its own try block, so a bad background color does not stop the
     * divider color from being applied; empty values keep the layout's own colors.
     */
    private void applyTabColors(TabModel tabModelResult) {
        String tabBackground = tabModelResult.tabBackgroundColor;
        String tabSplitLineColor = tabModelResult.tabSplitLineColor;
        try {
            if (!TextUtils.isEmpty(tabBackground)) {
                tabWidget.setBackgroundColor(Color.parseColor(tabBackground));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(tabSplitLineColor)) {
                tabDivider.setBackgroundColor(Color.parseColor(tabSplitLineColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);

        // Same tab choice as in onCreate. setCurrentTab fires onTabSelected if the tab changes,
        // and currentTabTag is then set again.
        String tabString = intent.getStringExtra("tab");
        int tab = Integer.parseInt(tabString == null ? "0" : tabString);

        if (tab < tabCount) {
            tabHost.setCurrentTab(tab);
        } else {
            tabHost.setCurrentTab(0);
        }

        currentTabTag = tabHost.getCurrentTabTag();
        // Queues OAID SDK setup as a dispatcher task and runs it. The SDK starts only when
        // BaseApplication.enableOaid is set and the device runs Android 6.0 or later; any
        // Throwable is logged and swallowed.
        taskDispatcher.add(100, new Worker[]{new Worker() {
            @Override
            public void work() {
                try {
                    if (BaseApplication.enableOaid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        IIdentifierListener identifierListener = new OaidIdentifierListener();
                        MdidSdkHelper.InitSdk(DynamicIndexActivity.this, true, identifierListener);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }});
        taskDispatcher.execute();
    }

    /**
     * Static, so it holds no reference to the activity. When the supplier reports support, the
     * OAID is stored in NLogConfigProvider, in the tracker's common params and in preferences.
     */
    private static class OaidIdentifierListener implements IIdentifierListener {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            if (idSupplier != null && idSupplier.isSupported()) {
                String oaid = idSupplier.getOAID();
                NLogConfigProvider.oaid = oaid;
                Log.e("OaidLog", "oaid=" + oaid);
                DoraemonTracker.instance.putCommonParam("oaid", oaid);
                PreferenceUtils.setString(CommonPreference.KEY_MSA_OAID, oaid);
            }
        }
    }

    /**
     * newTag is overwritten with the tab host's current tag below, so the value passed in is not
     * relied on.
     */
    private void onTabSelected(String newTag) {
        int selectedTabIndex = tabHost.getCurrentTab();
        // Every indicator is redrawn: the selected one with its selected image and text color, the
        // rest with their normal ones. getIdentifier returns 0 for an image name that has no
        // drawable.
        for (int i = 0; i < tabCount; i++) {
            TabModel tabModel = tabs.get(i);
            View tabView = tabHost.getTabWidget().getChildAt(i);

            int idNormalImg = getResources().getIdentifier(tabModel.imageNormal, "drawable", getPackageName());
            int idSelectedImg = getResources().getIdentifier(tabModel.imageSelected, "drawable", getPackageName());

            ImageView indexTabsImg = (ImageView) tabView.findViewById(R.id.index_tabs_img);
            TextView tvtitle = (TextView) tabView.findViewById(R.id.index_tabs_textView);

            if (i == selectedTabIndex) {
                indexTabsImg.setImageResource(idSelectedImg);
                tvtitle.setTextColor(Color.parseColor(tabModel.textColorSelected));
            } else {
                indexTabsImg.setImageResource(idNormalImg);
                tvtitle.setTextColor(Color.parseColor(tabModel.textColorNormal));
            }
        }

        // The previous fragment is hidden before the new one is shown, so tracking and web pages
        // see the leave before the enter.
        if (!TextUtils.isEmpty(currentTabTag)) {
            DynamicTabFragment fragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag);
            if (fragment != null) {
                fragment.onTabHidden();
            }
        }

        newTag = tabHost.getCurrentTabTag();
        DynamicTabFragment fragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag(newTag);
        if (fragment != null) {
            fragment.onTabShown();
        }

        // Stored so that the next change hides this fragment.
        currentTabTag = newTag;
    }

    /**
     * The indicator for index 0 starts with the selected look because the tab host starts on tab
     * 0; onTabSelected sets every indicator again on each change.
     */
    private View createTabView(final int index, final TabModel tabModel) {
        // Inflated without a parent; the tab host attaches it as the tab indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.index_tab_item, null,
                false);
        ImageView iconImg = (ImageView) view.findViewById(R.id.index_tabs_img);
        TextView title = (TextView) view.findViewById(R.id.index_tabs_textView);

        int id = getResources().getIdentifier(tabModel.imageNormal, "drawable", getPackageName());
        int idSelected = getResources().getIdentifier(tabModel.imageSelected, "drawable", getPackageName());
        title.setText(tabModel.title);
        if (index == 0) {
            iconImg.setImageResource(idSelected);
            title.setTextColor(Color.parseColor(tabModel.textColorSelected));
        } else {
            iconImg.setImageResource(id);
            title.setTextColor(Color.parseColor(tabModel.textColorNormal));
        }
        return view;
    }

    private void checkAppUpdate() {
        // A saved forced update is shown from preferences without asking the server again.
        if (PreferenceUtils.getBoolean(CommonPreference.FORCE_UPDATE)) {
            showUpdateDialog(PreferenceUtils.getObject(
                    CommonPreference.UPDATE_DATA, CheckAppUpdateStatus.class));
        } else {

            new WeakReference<DynamicIndexActivity>(this);
            // Read inside the callback. It becomes true only after checkAppUpdate returns on the
            // first request, so a non-forced update is shown only for that request and only if the
            // result arrives after that point.
            final AtomicBoolean firstRequest = new AtomicBoolean(false);
            AccountApi.getInstance().checkAppUpdate(this, Build.MODEL, BaseApplication.getVersionCode(), new Callback2<CheckAppUpdateStatus>() {
                @Override
                public void onResult(CheckAppUpdateStatus checkAppUpdateStatus) {
                    // A reply that has an apkUrl and forceUp 1 is saved, so later resumes keep
                    // showing it; a reply with no apkUrl clears any saved forced update.
                    if (checkAppUpdateStatus != null && !TextUtils.isEmpty(checkAppUpdateStatus.apkUrl)) {
                        if (checkAppUpdateStatus.forceUp == 1) {
                            PreferenceUtils.setBoolean(CommonPreference.FORCE_UPDATE, true);
                            PreferenceUtils.setObject(CommonPreference.UPDATE_DATA, checkAppUpdateStatus);
                            showUpdateDialog(checkAppUpdateStatus);
                        } else {
                            if (firstRequest.get()) {
                                showUpdateDialog(checkAppUpdateStatus);
                            }
                        }
                    } else {
                        PreferenceUtils.setBoolean(CommonPreference.FORCE_UPDATE, false);
                        PreferenceUtils.setObject(CommonPreference.UPDATE_DATA, null);
                    }

                }
            }, null);
            if (!updateRequested) {
                updateRequested = true;
                firstRequest.set(true);
            }
        }
    }

    /**
     * Calls stopPullRefresh on the current tab's web fragment, which is found by the index tag set
     * in onCreate.
     */
    public void refreshCurrentTab() {
        if (tabHost != null) {
            int selectedTabIndex = tabHost.getCurrentTab();
            DynamicTabFragment fragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag("" + selectedTabIndex);
            fragment.getWebFragment().stopPullRefresh();
        }
    }

    /**
     * Returns null only before the tab host exists. Otherwise it returns the web fragment made by
     * that tab's latest switchContent.
     */
    public ZybWebFragment getCurrentWebFragment() {
        if (tabHost != null) {
            int selectedTabIndex = tabHost.getCurrentTab();
            DynamicTabFragment fragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag("" + selectedTabIndex);
            return fragment.getWebFragment();
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When plugin support is enabled, plugins are stopped and released on every onStop.
        if (BaseApplication.isPluginEnabled()) {
            PluginManager.stop();
            PluginManager.release();
        }
    }

    /**
     * The login state file. The same file is used to register the listener in onCreate and to
     * unregister it in onDestroy.
     */
    private SharedPreferences loginPreferences() {
        return getSharedPreferences(CommonPreference.KEY_PASSPORT_ZYBUSS.getNameSpace(), MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPreferences().unregisterOnSharedPreferenceChangeListener(this);
        DebugManager.getInstance().stopIfDebug();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Runs for any key change in that file and reads the session instead of the key, so each
        // change rebuilds every tab's content.
        boolean loggedIn = PassportSession.getInstance().hasPassportUss();

        // Logged in: each tab gets its web page. Logged out: tabs that require login show the
        // no-login page. Tabs whose fragment does not exist yet are skipped.
        if (loggedIn) {
            FragmentManager fm = this.getSupportFragmentManager();
            DynamicTabFragment fragment;
            for (int i = 0; i < tabCount; i++) {
                fragment = (DynamicTabFragment) fm.findFragmentByTag(String.valueOf(i));
                if (fragment != null) {
                    fragment.switchContent(false);
                }
            }
        } else {
            FragmentManager fm = this.getSupportFragmentManager();
            DynamicTabFragment fragment;
            for (int i = 0; i < tabCount; i++) {
                fragment = (DynamicTabFragment) fm.findFragmentByTag(String.valueOf(i));
                if (fragment != null) {
                    fragment.switchContent(true);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled here. Returning true keeps the default Back
        // handling from closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // E.g. presses at 1000 ms and 2500 ms exit the app, while presses at 1000 ms and 3500
            // ms only show the toast again.
            if (now - lastBackPressTime > 2000) {//2秒内再次按返回键则退出App
                ToastUtil.showToast("再按一次退出");
                lastBackPressTime = now;
            } else {
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume asks the server. Later resumes show a saved forced update again,
        // so it reappears every time the screen comes back.
        if (firstResume) {
            checkAppUpdate();
        } else {
            if (PreferenceUtils.getBoolean(CommonPreference.FORCE_UPDATE)) {
                showUpdateDialog(PreferenceUtils.getObject(
                        CommonPreference.UPDATE_DATA, CheckAppUpdateStatus.class));
            }
        }
        firstResume = false;
    }

    /**
     * Does nothing for a null result; the final true is passed on to UpdateChecker.
     */
    private void showUpdateDialog(CheckAppUpdateStatus result) {
        WeakReference<DynamicIndexActivity> weakReference = new WeakReference<DynamicIndexActivity>(this);
        if (result != null && weakReference.get() != null) {
            UpdateChecker.showUpdateDialogIfNeeded(new DialogUtil(), weakReference.get(), result, true);
        }
    }

    /**
     * Throws when the status is null or when no tab view exists at tabStatus.tabIndex. The status
     * TextView comes from the index_tab_item layout inflated in createTabView.
     */
    public void applyTabStatus(TabBadgeHelper.BadgeStatus tabStatus) throws Exception {
        if (tabStatus == null) {
            throw new Exception("tabStatus is null");
        }
        View view = tabHost.getTabWidget().getChildTabViewAt(tabStatus.tabIndex);
        if (view == null) {
            throw new Exception("view is null");
        }

        TextView statusView = (TextView) view.findViewById(R.id.index_tabs_status);
        TabBadgeHelper.applyBadge(tabStatus, statusView);
    }
}
