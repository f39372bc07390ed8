// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: the listener a
// sign-in answers through.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
