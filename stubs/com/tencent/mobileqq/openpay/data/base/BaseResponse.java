// Stand-in for the QQ wallet open SDK's response (com.tencent.mobileqq.openpay), which no
// registry serves.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    public int retCode = -9999999;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
