/*
 * Subclass of DDShareApiActivity whose two a(...) overrides only pass the request and response
 * objects unchanged to the parent.
 */
package com.syronix.jinli.ddshare;

import com.android.dingtalk.share.ddsharemodule.message.a_2;
import com.android.dingtalk.share.ddsharemodule.message.b_2;
import com.dradenor.saas.login.ddshare.DDShareApiActivity;

public class DDShareActivity extends DDShareApiActivity {

    @Override
    public void a(a_2 base_req) {
        super.a(base_req);
    }

    @Override
    public void a(b_2 base_resp) {
        super.a(base_resp);
    }
}
