/*
 * Supplies the single bridge config: the name zybHybrid, version 1, and the script that defines
 * window.zybHybrid in the page.
 */
package com.syronix.common.jsbridge;

/**
 * 页面加载完成后注入的 JS：window.zybHybrid.call(动作, 参数, 回调) 调用原生，
 * 原生用 onCallback(id, 数据) 回复（一次调用可回复多次），用 onAction({action_type, data}) 发事件（document 上的同名事件）。
 */
class JsBridgeConfigImpl extends JsBridgeConfig {
    private static final JsBridgeConfigImpl INSTANCE = new JsBridgeConfigImpl();

    public static JsBridgeConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "zybHybrid";
    }

    @Override
    public String getSource() {
        // Returns early if window.zybHybrid already exists, so injecting the script twice keeps
        // the first callback table. Callback ids are 'cb' plus a counter, and a call without a
        // callback sends an empty id. Entries are never removed, which is what lets one id be
        // answered many times.
        return "(function(){if(window.zybHybrid)return;var cbs={},n=0;window.zybHybrid={"
                + "call:function(a,p,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
                + "ZYBJSBridge.postMessage(a,JSON.stringify(p||{}),id);},"
                + "onCallback:function(id,d){var f=cbs[id];if(f)f(d);},"
                + "onAction:function(m){document.dispatchEvent(new CustomEvent(m.action_type,{detail:m.data}));}};})();";
    }

    @Override
    public String getVersion() {
        return "1";
    }
}
