/*
 * Debug screen listing environment, routing, switch and tool entries. onCreate builds the
 * DebugItem list once and hands it to DebugAdapter, which reports row taps back through
 * onItemClick; that method dispatches on the item's type. Handlers write the choice to
 * ServerConfig, StartUpPreferences or the "sp_debug" DebugPreferences, then change the tapped
 * DebugItem in place and ask the adapter to redraw. All dialogs go through one shared DialogUtil.
 * Text prompts answer through TextInputListener and pick lists through SheetClickListener.
 */
package com.syronix.appfactory.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.net.core.NetConfig;
import com.google.gson.Gson;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.StartUpPreferences;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.receiver.PushNotifier;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.design.dialog.template.sheet.SheetClickListener;
import com.syronix.design.menu.MenuData;
import com.syronix.design.toast.ToastUtils;
import com.syronix.router.RouterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DebugActivity extends CompatTitleActivity implements DebugAdapter.OnItemClickListener{

    private RecyclerView list;
    private DebugAdapter adapter;
    private List<DebugItem> items;
    private DebugPreferences prefs;
    private DialogUtil dialog;
    private DebugItem tipsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        getTitleBar().setVisibility(View.GONE);
        // The title takes the form name(versionName:versionCode@channel).
        setTitle(getString(R.string.app_name) + "(" + BaseApplication.getVersionName()
                + ":" + BaseApplication.getVersionCode() + "@" + BaseApplication.getChannel() +")");
        // This must come before initItems, because the HTTPS, tips and x5 rows read their initial
        // state from prefs.
        prefs = new DebugPreferences(this);
        initItems();
        initListView();
        // The dialog is only needed by click handlers, so it can be created after the list is
        // already showing.
        dialog = new DialogUtil();
    }

    @Override
    public void onItemClick(final DebugViewHolder holder, final int position) {
        // This list and the adapter's copy hold the same DebugItem objects, so changing item here
        // and notifying the adapter updates the visible row.
        final DebugItem item = items.get(position);
        boolean tips ;
        switch(item.type) {
            case DebugItem.TYPE_ENV:
                final List<DebugMenuItem> menuItems = new ArrayList<>();
                // Each menu entry is titled with the enum constant's name, so valueOf can map the
                // picked title straight back to a constant.
                for(int i=0; i<ServerConfig.HostEnv.values().length; i++) {
                    DebugMenuItem menuItem = new DebugMenuItem();
                    menuItem.setTitle(ServerConfig.HostEnv.values()[i].name());
                    menuItems.add(menuItem);
                }
                showMenuDialog(this, menuItems, new SheetClickListener() {
                    @Override
                    public void onItemClick(View view, int which) {
                        // valueOf throws IllegalArgumentException for a title with no matching
                        // constant; showMenuDialog catches it and shows a toast.
                        ServerConfig.HostEnv env = ServerConfig.HostEnv.valueOf(menuItems.get(which).title);
                        ServerConfig.setHostEnv(env);
                        // The name and base URL are stored separately, under "env" and
                        // "env_content" in the start-up store rather than the debug prefs.
                        StartUpPreferences.getInstance().putString("env", menuItems.get(which).title);
                        StartUpPreferences.getInstance().putString("env_content", env.baseUrl);
                        item.title = menuItems.get(which).title;
                        item.value = ServerConfig.getHostEnv().baseUrl;
                        // notifyItemChanged redraws only this row, which now shows the chosen name
                        // as its title and the URL as its value.
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case DebugItem.TYPE_CUSTOM_INPUT:
                // The prompt is prefilled with the URL the row currently shows.
                showInputDialog("手动输入测试环境", "", item.value, new TextInputListener() {
                    @Override
                    public void onInput(EditText editText) {
                        // Empty input leaves the environment as it was.
                        if (!TextUtils.isEmpty(editText.getText())) {
                            ServerConfig.HostEnv env = ServerConfig.HostEnv.TEMP;
                            // This assigns the URL to the TEMP constant itself, so every later
                            // reader of that constant sees the typed URL. "env" is then stored as
                            // "TEMP".
                            env.baseUrl = editText.getText().toString();
                            ServerConfig.setHostEnv(env);
                            StartUpPreferences.getInstance().putString("env", env.name());
                            StartUpPreferences.getInstance().putString("env_content", env.baseUrl);
                            item.value = ServerConfig.getBaseUrl();
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
                break;
            case DebugItem.TYPE_ROUTER:
                final List<DebugMenuItem> routerMenu = new ArrayList<>();
                // Same pattern as the host menu, built from the RouteEnv constants.
                for(int i=0; i<ServerConfig.RouteEnv.values().length; i++) {
                    DebugMenuItem menuItem = new DebugMenuItem();
                    menuItem.setTitle(ServerConfig.RouteEnv.values()[i].name());
                    routerMenu.add(menuItem);
                }
                showMenuDialog(this, routerMenu, new SheetClickListener() {
                    @Override
                    public void onItemClick(View view, int which) {
                        ServerConfig.RouteEnv env = ServerConfig.RouteEnv.valueOf(routerMenu.get(which).title);
                        ServerConfig.setRouteEnv(env);
                        // Only the constant's name is stored under "router_url", not its URL.
                        prefs.put("router_url", env.name());
                        item.title = env.name();
                        item.value = env.routeUrl;
                        // applyRouter also rewrites the tips switch on another row, so the whole
                        // list is refreshed instead of just this position.
                        applyRouter(env.routeUrl);
                        adapter.refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case DebugItem.TYPE_UID:
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                // The user id is copied as its decimal string.
                cm.setPrimaryClip(ClipData.newPlainText("uid", String.valueOf(LoginManager.getInstance().getUserId())));
                ToastUtils.showText("uid已经复制到粘贴板了！");
                break;
            case DebugItem.TYPE_CUID:
                ClipboardManager cm2 = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm2.setPrimaryClip(ClipData.newPlainText("cuid", BaseApplication.getCuid()));
                ToastUtils.showText("cuid已经复制到粘贴板了！");
                break;
            case DebugItem.TYPE_ENABLE_HTTPS:
                // The default true matches initItems. The value is flipped, then read back; the
                // false default on the read is never used because the key was just written.
                boolean useHttps = prefs.getBoolean("use_https", true);
                prefs.put("use_https", !useHttps);
                item.checked = prefs.getBoolean("use_https", false);
                adapter.refresh();
                break;
            case DebugItem.TYPE_SCAN:
                Class<?> clazz = null;
                try {
                    // The scanner is looked up by class name at run time. If the class is missing,
                    // only a stack trace is printed and nothing opens.
                    clazz = Class.forName("com.google.zxing.activity.CaptureActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (clazz != null) {
                    Intent intent = new Intent(this,clazz);
                    intent.putExtra("type", 1);
                    // Request code 1 marks this as the scan; onActivityResult checks for it.
                    this.startActivityForResult(intent, 1);
                }
                break;
            case DebugItem.TYPE_WEBVIEW:
                // The last URL entered is kept under "web_url" and offered again the next time.
                showInputDialog("输入您的url", "", prefs.getString("web_url",
                        "https://debug.example/static/kid-fe-test/"), new TextInputListener() {
                            @Override
                            public void onInput(EditText editText) {
                                // The input is saved and opened as typed, even when empty.
                                prefs.put("web_url", editText.getText().toString());
                                startActivity(ZybWebActivity.createIntent(DebugActivity.this, editText.getText().toString()));
                            }
                        });

                break;
                case DebugItem.TYPE_PUSH_TEST:
                    showInputDialog("请输入跳转URL", "", "", new TextInputListener() {
                        @Override
                        public void onInput(EditText editText) {
                            String url = editText.getText().toString();
                            try {
                                // JSONObject.put can throw JSONException; it is caught here
                                // together with anything showUrlPush throws.
                                PushNotifier.showUrlPush(DebugActivity.this, "测试", "Just a test!",
                                        new JSONObject().put("url", url), "", "test_url");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            case DebugItem.TYPE_ACTION:
                startActivity(ZybWebActivity.createIntent(this, "https://www.app.example/action.html"));
                break;
            case DebugItem.TYPE_DISABLE_X5:
                // the item is checked while x5 is disabled, i.e. it shows the old "x5" value after the toggle
                boolean enableTbs = prefs.getBoolean("x5", true);
                prefs.put("x5", !enableTbs);
                item.checked = !(!enableTbs);
                adapter.refresh();
                break;
            case DebugItem.TYPE_CUSTOM_EDIT_ROUTER:
                showInputDialog("手动输入路由环境", "", item.value, new TextInputListener() {
                    @Override
                    public void onInput(EditText editText) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            // This writes into the EDID constant like TEMP above. "router_url"
                            // gets its name and "edit_router_value" gets the typed URL.
                            ServerConfig.RouteEnv env = ServerConfig.RouteEnv.EDID;
                            env.routeUrl = editText.getText().toString();
                            ServerConfig.setRouteEnv(env);
                            item.value = env.routeUrl;
                            prefs.put("router_url", env.name());
                            prefs.put("edit_router_value", env.routeUrl);
                            adapter.refresh();
                            applyRouter(env.routeUrl);
                        }
                    }
                });
                break;
            case DebugItem.TYPE_TIPS:
                // The tips flag defaults to false, matching initItems. The new value is also
                // pushed to NetConfig right away.
                tips = prefs.getBoolean("tips", false);
                prefs.put("tips", !tips);
                item.checked = prefs.getBoolean("tips", false);
                NetConfig.setTipsEnabled(item.checked);
                adapter.refresh();
                break;
            case DebugItem.TYPE_SHOW_ROUTER:
                showRouterDialog();
                break;

        }
    }

    /**
     * The order of the adds is the on-screen order. One-argument items are TYPE_TITLE section
     * headers. The ENV and ROUTER rows use the current enum name as their title and have an empty
     * value.
     */
    private void initItems() {
        items = new ArrayList<>();
        items.add(new DebugItem("环境设置"));
        items.add(new DebugItem(ServerConfig.getHostEnv().name(), "", DebugItem.TYPE_ENV));
        items.add(new DebugItem("手动输入测试环境", ServerConfig.getBaseUrl(), DebugItem.TYPE_CUSTOM_INPUT));
        items.add(new DebugItem("CUID(点击复制到粘贴板)", BaseApplication.getCuid(), DebugItem.TYPE_CUID));
        items.add(new DebugItem("UID(点击复制到粘贴板)", String.valueOf(LoginManager.getInstance().getUserId()), DebugItem.TYPE_UID));
        items.add(new DebugItem("路由地址切换"));
        items.add(new DebugItem(ServerConfig.getRouteEnv().name(), "", DebugItem.TYPE_ROUTER));
        items.add(new DebugItem("手动输入路由环境", ServerConfig.getRouteEnv().routeUrl, DebugItem.TYPE_CUSTOM_EDIT_ROUTER));

        items.add(new DebugItem("开关设置"));
        boolean useHttps = prefs.getBoolean("use_https", true);
        items.add(new DebugItem("是否启用HTTPS", "启用HTTPS", true, DebugItem.TYPE_ENABLE_HTTPS, useHttps));

        boolean tips = prefs.getBoolean("tips", false);
        // Kept in a field so that applyRouter can change this row's checked state from other
        // handlers.
        tipsItem = new DebugItem("是否开启小流量测试", "启用小流量", true, DebugItem.TYPE_TIPS, tips);
        items.add(tipsItem);

        boolean enableTbs = prefs.getBoolean("x5", true);
        // The row means "system kernel forced", so its checked state is the inverse of the stored
        // "x5" flag.
        items.add(new DebugItem("强制使用系统内核", "取消x5内核,使用系统chrome内核", true, DebugItem.TYPE_DISABLE_X5, !enableTbs));

        items.add(new DebugItem("PUSH测试", "", DebugItem.TYPE_PUSH_TEST));
        items.add(new DebugItem("扫一扫", "", DebugItem.TYPE_SCAN));
        items.add(new DebugItem("WebView", "打开hybrid容器", DebugItem.TYPE_WEBVIEW));
        items.add(new DebugItem("Action Test", "action测试页", DebugItem.TYPE_ACTION));
        items.add(new DebugItem("查看生效路由", "", DebugItem.TYPE_SHOW_ROUTER));
    }

    private void initListView() {
        list = (RecyclerView) findViewById(R.id.debug_list_view);
        adapter = new DebugAdapter(this);
        // The adapter copies the list's elements into its own list. Later changes to the items
        // themselves still show, but adding or removing items in this list would not.
        adapter.setItems(items);
        adapter.setListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    interface TextInputListener {
        void onInput(EditText editText);
    }

    /**
     * button2 confirms: it passes the EditText to the listener, then dismisses. button1 only
     * dismisses. The listener reads the text itself.
     */
    private void showInputDialog(String title, String defalutHint, String defalutValue, final TextInputListener listener) {
        View view =  View.inflate(this, R.layout.debug_common_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.iknow_alert_dialog_content_message);
        TextView dialogTitle = (TextView) view.findViewById(R.id.iknow_alert_dialog_title_text);
        editText.setHint(defalutHint);
        editText.setText(defalutValue);
        dialogTitle.setText(title);
        view.findViewById(R.id.iknow_alert_dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInput(editText);
                dialog.dismissViewDialog();
            }
        });
        view.findViewById(R.id.iknow_alert_dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissViewDialog();
            }
        });
        dialog.viewDialog(this).view(view).show();
    }


    private void showRouterDialog() {
        View view = View.inflate(this, R.layout.debug_router_content, null);
        ((TextView)view.findViewById(R.id.router_content)).setText(new Gson().toJson(RouterManager.getInstance().getRoutes()));
        // cancelable(true) lets the user close this read-only dialog without any buttons.
        dialog.viewDialog(this).view(view).cancelable(true).show();
    }

    /**
     * The sheet closes only after the callback returns normally. If the callback throws
     * IllegalArgumentException, for example from valueOf, dismissDialog is skipped and a toast is
     * shown instead.
     */
    private void showMenuDialog(Activity context, final List<? extends MenuData.MenuItem> menuItems, final SheetClickListener callback) {
        dialog.createActionSheet(context).setCancelText("取消").setListener(new SheetClickListener() {
            @Override
            public void onItemClick(View view, int which) {
                try {
                    if (callback != null) {
                        callback.onItemClick(view, which);
                    }
                    dialog.dismissDialog();
                } catch (IllegalArgumentException e) {
                    ToastUtils.showText("没有对应的环境配置");
                }
            }

            @Override
            public void onCancel() {
                dialog.dismissDialog();
            }
        }).setItems(menuItems).show();
    }

    /**
     * Only the title is ever set. type stays 0, so getId returns 0 for every entry, and callers
     * map a pick back through the index which.
     */
    class DebugMenuItem implements MenuData.MenuItem {

        private boolean checked;
        private int type;
        private String title;

        public boolean isChecked() {
            return checked;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getId() {
            return this.getType();
        }


        @Override
        public boolean isSelected() {
            return isChecked();
        }

        @Override
        public void setSelected(boolean state) {
            this.checked = state;
        }

        @Override
        public List<? extends MenuData.MenuItem> getChildren() {
            return null;
        }
    }

    private void applyRouter(String routerUrl) {
        // An empty URL changes nothing, neither the tips switch nor the loaded routes.
        if (!TextUtils.isEmpty(routerUrl)) {
            // The tips switch follows the route URL's ending. For example, "…?__tips__=1" turns it
            // on, while "…?__tips__=0" or no parameter turns it off.
            prefs.put("tips", routerUrl.endsWith("__tips__=1") ? true : false);
            // Only the item is changed here; callers refresh the adapter afterwards.
            tipsItem.checked = prefs.getBoolean("tips", false);
            NetConfig.setTipsEnabled(tipsItem.checked);
            RouterManager.getInstance().loadRouter(routerUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request (code 1) with result code 161 is handled. A non-empty scan result
        // is opened as a URL in the web activity.
        if (requestCode == 1 && resultCode == 161) {
            String result = data.getStringExtra("qr_scan_result");
            if (!TextUtils.isEmpty(result)) {
                startActivity(ZybWebActivity.createIntent(this, result));
            }
        }

    }
}
