/*
 * Extends the core window-config action with extra navigation-bar fields read from the page's
 * JSON. The constructor installs ExtWindowConfigBean as the bean. processCustomConfig casts its
 * argument to that type and fills the extra fields.
 */
package com.syronix.appfactory.hybrid.actions;

import com.syronix.action.core.CoreWindowConfigAction;

import org.json.JSONObject;

public class WindowConfigExtAction extends CoreWindowConfigAction {

    public WindowConfigExtAction() {
        // processCustomConfig casts its config argument to ExtWindowConfigBean, so this bean type
        // has to be in place.
        windowConfigBean = new ExtWindowConfigBean();
    }

    @Override
    protected void processCustomConfig(WindowConfigBean config, JSONObject data) {
        ExtWindowConfigBean extConfig = (ExtWindowConfigBean) config;
        extConfig.titleWeight = data.optInt("titleWeight", 0);
        extConfig.customText = data.optString("customText");
        extConfig.customTextWeight = data.optInt("customTextWeight", 0);
        // Both colours fall back to "ff000000" when the key is absent. This overrides the field
        // initialisers.
        extConfig.customTextColor = data.optString("customTextColor", "ff000000");
        extConfig.customBtnBgImg2 = data.optString("customBtnBgImg2");
        extConfig.showCustomBtn2 = data.optInt("showCustomBtn2", 0);
        extConfig.leftBtnImg = data.optString("leftBtnImg");
        extConfig.navBarLayout = data.optInt("navBarLayout", 0);
        extConfig.titleColor = data.optString("titleColor", "ff000000");
    }


    /**
     * These initial values hold only until processCustomConfig runs. titleText is not assigned
     * there, so it stays "".
     */
    public static class ExtWindowConfigBean extends WindowConfigBean {
        public int titleWeight = 0;
        public String titleText = "";
        public int showCustomBtn2 = 0;
        public String customBtnBgImg2 = "";
        public String customText = "";
        public int customTextWeight = 0;
        public String customTextColor = "ff";
        public String leftBtnImg = "";
        public int navBarLayout = 0;
        public String titleColor = "";
    }
}
