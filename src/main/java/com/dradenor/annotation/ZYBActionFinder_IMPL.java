/*
 * Maps a front-end action name to the fully qualified name of the class that handles it, using a
 * fixed table of thirty entries. The constructor fills a static map that all instances share, and
 * findAction reads that map by exact key. findAction is an instance method, so the table is always
 * filled before any lookup can run.
 */
package com.dradenor.annotation;

import java.util.HashMap;

/**
 * Implements WebActionContainer's finder contract. It returns class names as strings, not Class
 * objects or instances.
 */
public final class ZYBActionFinder_IMPL implements WebActionContainer.IActionFinder {

    /**
     * The map is static, so every instance reads the same table. Keys are action names and values
     * are class names.
     */
    private static final HashMap<String, String> annoCaches = new HashMap<>();

    /**
     * Each construction puts the same thirty pairs again. Because put replaces the value for an
     * existing key, building more instances leaves the map at the same thirty entries.
     */
    public ZYBActionFinder_IMPL() {
        annoCaches.put("showDatePicker", "com.syronix.appfactory.hybrid.actions.ShowDatePickerAction");
        annoCaches.put("ddIsLogin", "com.syronix.appfactory.hybrid.actions.DDisLoginAction");
        annoCaches.put("preloadResourceAndProxy", "com.syronix.appfactory.hybrid.actions.PreloadResourceAction");
        annoCaches.put("openAppByScheme", "com.syronix.appfactory.hybrid.actions.OpenAppByScheme");
        annoCaches.put("navigateTo", "com.syronix.appfactory.hybrid.actions.NavigateToAction");
        annoCaches.put("checkUpdate", "com.syronix.appfactory.hybrid.actions.CheckUpdateAction");
        annoCaches.put("ddLogout", "com.syronix.appfactory.hybrid.actions.DDlogoutAction");
        annoCaches.put("getRouteStack", "com.syronix.appfactory.hybrid.actions.GetRouteStackAction");
        annoCaches.put("core_storage", "com.syronix.appfactory.hybrid.actions.CoreStorageAction");
        annoCaches.put("ddIsdebug", "com.syronix.appfactory.hybrid.actions.DDisDebugAction");
        annoCaches.put("checkPreloadResourceAndProxy", "com.syronix.appfactory.hybrid.actions.CheckPreloadResourceAction");
        annoCaches.put("getPermanentStorageSize", "com.syronix.appfactory.hybrid.actions.GetPmtStorageSizeAction");
        annoCaches.put("cleanPermanentStorage", "com.syronix.appfactory.hybrid.actions.CleanPermanentStorageAction");
        annoCaches.put("pullRefreshFinish", "com.syronix.appfactory.hybrid.actions.pullRefreshFinish");
        annoCaches.put("openWxMicroprogram", "com.syronix.appfactory.hybrid.actions.OpenWxMicroprogramAction");
        annoCaches.put("showToast", "com.syronix.appfactory.hybrid.actions.ShowToastAction");
        annoCaches.put("uploadFile", "com.syronix.appfactory.hybrid.actions.UploadFileAction");
        annoCaches.put("fgCaptureWebView", "com.syronix.appfactory.hybrid.actions.FgCaptureAction");
        annoCaches.put("doBgCapture", "com.syronix.appfactory.hybrid.actions.DoBgCaptureAction");
        annoCaches.put("startRecord", "com.syronix.appfactory.hybrid.actions.StartRecordAction");
        annoCaches.put("core_getStorage", "com.syronix.appfactory.hybrid.actions.CoreGetStorageAction");
        annoCaches.put("check", "com.syronix.appfactory.hybrid.actions.CheckTianYingAction");
        annoCaches.put("call", "com.syronix.appfactory.hybrid.actions.CallAction");
        annoCaches.put("nativeAudioDisplay", "com.syronix.appfactory.hybrid.actions.NativeAudioDisplayAction");
        annoCaches.put("stopRecord", "com.syronix.appfactory.hybrid.actions.StopRecordAction");
        annoCaches.put("bgCaptureWebView", "com.syronix.appfactory.hybrid.actions.CaptureWebViewAction");
        annoCaches.put("applyUpdate", "com.syronix.appfactory.hybrid.actions.ApplyUpdateAction");
        annoCaches.put("setTabCornerMark", "com.syronix.appfactory.hybrid.actions.SetTabCornerMarkAction");
        annoCaches.put("ddLogin", "com.syronix.appfactory.hybrid.actions.DDloginAction");
        annoCaches.put("showFullLoading", "com.syronix.appfactory.hybrid.actions.showLoadingAction");
    }

    /**
     * Lookup is exact and case-sensitive. For example, findAction("showToast") returns the
     * ShowToastAction class name, but "ShowToast" or any unlisted name returns null, and callers
     * must handle that. A null name also returns null, because no null key is ever stored.
     */
    @Override
    public String findAction(String name) {
        return annoCaches.get(name);
    }
}
