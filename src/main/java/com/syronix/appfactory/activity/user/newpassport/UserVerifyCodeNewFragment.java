/*
 * Fragment that collects an SMS verification code for one phone number and logs the user in with
 * it. When the views are bound it asks the server to send a code, unless a persisted
 * "phone:millis" record shows a send to the same number less than 60 seconds ago, and it runs a
 * countdown before a resend is allowed. A code reaches submitVerifyCode in one of two ways: the
 * user types four characters, or pollVerifyResult gets a nonzero height back from checkToken after
 * the verifying dialog opens. A successful tokenLogin stores the session data, and completeLogin
 * then hands the result to the hosting activity. All network calls share the pendingRequest field,
 * so each new call cancels the one before it.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.KeyboardUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.Callback2;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.base.ErrorCodes;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.UserPreference;
import com.syronix.appfactory.common.helper.RequestHelper;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.design.base.CompatTitleFragment;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.Badge;
import com.dradenor.api.entity.Dimensions;
import com.dradenor.api.entity.LoginToken;
import com.dradenor.nlog.tracker.EventTracker;

import org.json.JSONObject;

/**
 * The hosting activity has to be a UserPassportNewActivity, because completeLogin casts
 * getActivity() to that type. The TextWatcher callbacks drive auto-submit once four characters are
 * entered.
 */
public class UserVerifyCodeNewFragment extends CompatTitleFragment implements TextWatcher, View.OnClickListener {

    EditText verifyCodeInput;
    TextView countDownText;
    String phoneNumber;
    LinearLayout verifyContainer;
    /**
     * This field holds the single in-flight call. requestVerifyCode, pollVerifyResult and
     * submitVerifyCode each cancel whatever is stored here before storing their own call, and
     * onDestroyView cancels it as well.
     */
    Request pendingRequest;
    LoadingDialog loadingDialog = new LoadingDialog();
    String verifyCode = "";
    boolean submitting = false;
    TextView phoneNumText;
    private CountDownTimer countDownTimer;
    private EditText inviteCodeInput;
    private boolean showInviteView;
    private TextView verifyCodeHint;

    /**
     * sessionId and sessionKey are copied from the login token only when its verifyFlag is 1,
     * which also sets hasVerifyInfo.
     */
    String sessionId;
    String sessionKey;
    boolean hasVerifyInfo = false;
    /**
     * Stored as phone number, a colon, then epoch milliseconds. onAttach reads it from preferences
     * and onDetach writes it back, so a recreated fragment for the same number resumes the
     * remaining countdown instead of sending again.
     */
    String sendTimeRecord;
    int loginType;

    /**
     * The flag is static, so every instance sees it. When it is true, onResume opens the verifying
     * dialog, and showVerifyingDialog clears it.
     */
    private static boolean resumeCheckPending;
    /**
     * Set when the verifying dialog opens. pollVerifyResult stops retrying once more than 30
     * seconds have passed since this time.
     */
    long requestStartTime;
    boolean isNewUser = false;
    boolean verifyCancelled = false;  // 验证被用户取消后停止轮询

    /**
     * The three values go into the fragment's arguments. onAttach reads them back, falling back to
     * loginType 1 and a hidden invite field when a key is absent.
     */
    public static UserVerifyCodeNewFragment newInstance(String phoneNumber,
                                                        boolean isShowInviteView,
                                                        int loginType) {
        UserVerifyCodeNewFragment fragment = new UserVerifyCodeNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INPUT_PHONE_NUMBER", phoneNumber);
        bundle.putBoolean("INPUT_IS_SHOW_INPUT_INVITE_VIEW", isShowInviteView);
        bundle.putInt("INPUT_LOGIN_TYPE", loginType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        loginType = bundle.getInt("INPUT_LOGIN_TYPE", 1);
        phoneNumber = bundle.getString("INPUT_PHONE_NUMBER");
        showInviteView = bundle.getBoolean("INPUT_IS_SHOW_INPUT_INVITE_VIEW", false);
        sendTimeRecord = PreferenceUtils.getString(CommonPreference.VERIFY_CODE_GET_COUNT_DOWN_TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PreferenceUtils.setString(CommonPreference.VERIFY_CODE_GET_COUNT_DOWN_TAG, sendTimeRecord);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_new_verifycode;
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeCheckPending) {
            showVerifyingDialog();
        }
    }

    private void bindViews(View parent) {
        verifyContainer = parent.findViewById(R.id.ll_user_passport_verify_container);
        verifyCodeInput = parent.findViewById(R.id.user_verifycode);
        countDownText = parent.findViewById(R.id.user_passport_count_down);
        countDownText.setEnabled(false);
        verifyCodeHint = parent.findViewById(R.id.tv_input_verify_code_hint);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        inviteCodeInput = parent.findViewById(R.id.et_invite_code_input);
        phoneNumText = parent.findViewById(R.id.tv_phonenum);
        String phoneNumTemp = phoneNumber;
        // Numbers longer than seven characters are grouped 3-4-rest, so "12345678901" is shown as
        // "123 4567 8901". Shorter or null numbers are shown unchanged.
        if (phoneNumTemp != null && phoneNumTemp.length() > 7) {
            String phoneStart = phoneNumTemp.substring(0, 3) + " ";
            String phoneMid = phoneNumTemp.substring(3, 7) + " ";
            String phoneEnd = phoneNumTemp.substring(7);
            phoneNumTemp = phoneStart + phoneMid + phoneEnd;
        }
        phoneNumText.setText("验证码已发送至 " + phoneNumTemp);
        inviteCodeInput.setVisibility(showInviteView ? View.VISIBLE : View.GONE);
        verifyCodeInput.addTextChangedListener(this);
        // Posting the call delays showing the keyboard until the input view has been laid out and
        // attached.
        verifyCodeInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getActivity(), verifyCodeInput);
            }
        });
        requestVerifyCode();
    }


    /**
     * If the saved record names the same phone (compared ignoring case) and was made between 0 and
     * 60000 ms ago, only the remaining countdown runs and no request is sent. For example, a
     * record made 20000 ms ago gives a 40000 ms countdown. A negative elapsed time, an unparsable
     * time (treated as 0) or an empty record falls through to a fresh send with a full 60-second
     * countdown.
     */
    void requestVerifyCode() {
        Request request = pendingRequest;
        if (request != null) {
            request.cancel();
        }
        if (!TextUtils.isEmpty(sendTimeRecord)) {
            String[] dataString = sendTimeRecord.split(":");

            if (dataString.length >= 2) {
                String numberPhone = dataString[0];
                long recordTime = 0;
                try {
                    recordTime = Long.parseLong(dataString[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (numberPhone != null && numberPhone.equalsIgnoreCase(phoneNumber)) {
                    long countDown = System.currentTimeMillis() - recordTime;
                    if (countDown >= 0 && countDown < 1 * 60 * 1000) {
                        long remainTime = 1 * 60 * 1000 - countDown;
                        startCountDown(remainTime);
                        return;
                    }
                }
            }
        }
        startCountDown(1 * 60 * 1000);
        // The record is written before the request returns, so it exists even if the send later
        // fails.
        sendTimeRecord = phoneNumber + ":" + System.currentTimeMillis();

        EventTracker tracker = EventTracker.getOrCreateTracker("MESSAGE_ARRIVE_TIME_CUT");
        tracker.putParam("pNumber", phoneNumber);
        tracker.putParam("sendTime", System.currentTimeMillis());

        pendingRequest = AccountApi.getInstance().getLoginToken(getActivity(), phoneNumber, 1, "", new Callback2<LoginToken>() {
            @Override
            public void onResult(LoginToken loginToken) {
                // hasVerifyInfo follows verifyFlag on every non-null token, so a later token with
                // a different flag clears it.
                if (loginToken != null) {
                    hasVerifyInfo = loginToken.verifyFlag == 1;
                    if (hasVerifyInfo) {
                        sessionId = loginToken.sessionId;
                        sessionKey = loginToken.sessionKey;
                    }
                    ToastUtil.showToast("发送成功");
                }
            }
        }, new NetManager.ErrorCallback() {
            @Override
            public void onErrorResponse(NetError error) {
                error.printStackTrace();
                // The toast is skipped once the fragment has left its activity.
                if (getActivity() != null) {
                    ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                }
            }
        });
    }

    /**
     * Any earlier timer is cancelled so that only one timer updates countDownText. The text's
     * click listener is removed while the countdown runs, and onFinish installs a new one.
     */
    private void startCountDown(long countDown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDown, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(getString(R.string.user_countdown_verify_code, millisUntilFinished / 1000));
                // Integer division means this fires on the tick whose remaining whole seconds
                // equal 30. A countdown resumed with less than 30 seconds left never reaches it.
                if (hasVerifyInfo && millisUntilFinished / 1000 == (1 * 60 - 30)) {
                    reportNoReceive();
                }
            }

            @Override
            public void onFinish() {
                countDownText.setEnabled(true);
                countDownText.setText("重新获取");
                countDownText.setTextColor(getResources().getColor(R.color.skin_wz_2));
                countDownText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptying the record makes requestVerifyCode skip its throttle check and
                        // always send a new code.
                        sendTimeRecord = "";
                        countDownText.setEnabled(false);
                        countDownText.setTextColor(getResources().getColor(R.color.skin_line_6));
                        requestVerifyCode();
                    }
                });
            }
        };
        countDownTimer.start();
        countDownText.setOnClickListener(null);
    }

    void reportNoReceive() {
        NStat.onEvent("USER_PASSPORT_NO_RECEIVE_SHOW");
    }

    /**
     * Cancelling the timer keeps onFinish from switching the text back to a clickable resend
     * button after success.
     */
    void showVerifySuccess() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownText.setText("验证成功");
        countDownText.setEnabled(false);
        countDownText.setTextColor(getResources().getColor(R.color.skin_bt_7));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 starts the verification polling, whatever the resultCode.
        if (requestCode == 1) {
            showVerifyingDialog();
        }
    }

    /**
     * Does nothing while detached. Otherwise it resets verifyCancelled, shows a loading dialog
     * with a cancel button, clears the static resume flag, records the start time and starts the
     * first poll.
     */
    private void showVerifyingDialog() {
        if (getActivity() != null) {
            verifyCancelled = false;
            loadingDialog.showDialog(getActivity(), "", "取消", "", new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick() {
                            // 用户点击取消：关闭对话框并停止轮询
                            loadingDialog.dismissDialog();
                            // Setting verifyCancelled makes the next scheduled pollVerifyResult
                            // return before sending a request.
                            if (pendingRequest != null) {
                                pendingRequest.cancel();
                                verifyCancelled = true;
                            }
                        }

                        @Override
                        public void OnRightButtonClick() {

                        }
                    }, "正在验证中,请等待...", false, false,
                    dialog -> onVerifyDialogCancel(dialog));
            resumeCheckPending = false;
            requestStartTime = System.currentTimeMillis();
            pollVerifyResult();
        }
    }

    private static void onVerifyDialogCancel(DialogInterface dlg) {
    }


    /**
     * A nonzero height is taken as the code and submitted. Otherwise a positive width means the
     * server asks for another try after width seconds. A result with height 0 and width 0 or less
     * ends polling without further action.
     */
    void pollVerifyResult() {
        // 被用户取消后不再发起新请求
        if (verifyCancelled) {
            return;
        }
        Request request = pendingRequest;
        if (request != null) {
            request.cancel();
        }
        pendingRequest = AccountApi.getInstance().checkToken(getActivity(), phoneNumber, new Callback2<Dimensions>() {
            @Override
            public void onResult(Dimensions dimensions) {
                if (dimensions != null) {
                    if (dimensions.height != 0) { //拿到验证码
                        verifyCode = String.valueOf(dimensions.height);
                        NStat.onEvent("USER_PASSPORT_MESSAGE_VERIFY_SUCCESS");
                        loadingDialog.dismissDialog();
                        submitVerifyCode();
                    } else if (dimensions.width > 0) { //需要继续尝试
                        // The timeout counts from requestStartTime, so with a width of 5 the polls
                        // run about every 5000 ms until the first response that arrives after 30
                        // seconds.
                        if (System.currentTimeMillis() - requestStartTime > 30 * 1000) { //超过30s 放弃
                            loadingDialog.dismissDialog();
                            if (getActivity() != null) {
                                ToastUtil.showToast("短信校验失败,请稍后重试");
                            }
                        } else {
                            // The width is in seconds, so a width of 3 gives a retry delay of 3000
                            // ms.
                            long retryDelay = dimensions.width * 1000;
                            // Posting through a view runs the retry on the main thread, after the
                            // delay.
                            verifyContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollVerifyResult();
                                }
                            }, retryDelay);
                        }
                    }
                }
            }
        }, new NetManager.ErrorCallback() {
            @Override
            public void onErrorResponse(NetError error) {
                loadingDialog.dismissDialog();
                ToastUtil.showToast(error.getErrorCode().getErrorInfo());
            }
        });
    }


    /**
     * Cancelling the request and the timer here stops their callbacks from updating views after
     * they are destroyed.
     */
    @Override
    public void onDestroyView() {
        verifyCodeInput.clearFocus();
        super.onDestroyView();
        Request request = pendingRequest;
        if (request != null) {
            request.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
    }

    void submitVerifyCode() {
        // Auto-submit from the text watcher and the polling path can both reach here. The flag
        // lets only one tokenLogin run. It is cleared on every error path, on an empty result and
        // at the end of completeLogin.
        if (submitting) {
            return;
        }
        submitting = true;
        // When the invite field is hidden it is normally empty, so an empty invitation code is
        // sent.
        final String invitationCode = inviteCodeInput.getText().toString();
        Request request = pendingRequest;
        if (request != null) {
            request.cancel();
        }
        if (getActivity() == null) {
            return;
        }
        loadingDialog.showWaitingDialog(getActivity(), "");
        // verifyCode comes either from the four typed characters or from the polled height.
        pendingRequest = AccountApi.getInstance().tokenLogin(getActivity(), phoneNumber, verifyCode, 1, invitationCode,
                ChoiceLoginModeNewActivity.defaultPhone, new Callback2<Badge>() {
                    @Override
                    public void onResult(Badge badge) {
                        if (badge != null) {
                            if (loginType == 1) {
                                NStat.onEvent("REGISTER_NEW_USER_REGISTER_SUCCESS");
                            }
                            isNewUser = badge.count == 1; //count == 1时为新用户
                            showVerifySuccess();
                            PreferenceUtils.setBoolean(UserPreference.NEW_USER, isNewUser);
                            PreferenceUtils.setString(CommonPreference.KEY_PHONE_NUMBER, phoneNumber);
                            // badge.label is stored in PassportSession before completeLogin runs,
                            // and submitting stays true until completeLogin receives a response.
                            PassportSession.getInstance().setPassportUss(badge.label);
                            completeLogin(verifyCode, phoneNumber);
                        } else {
                            loadingDialog.dismissWaitingDialog();
                            submitting = false;
                        }
                    }
                }, new NetManager.ErrorCallback() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        loadingDialog.dismissWaitingDialog();
                        submitting = false;
                        // Clearing the input runs onTextChanged with empty text, which shows the
                        // hint again. afterTextChanged ignores empty text, so no new submit
                        // happens until four characters are typed.
                        verifyCodeInput.setEnabled(true);
                        verifyCodeInput.setText("");
                        // A wrong code gets its own message. Errors with the DEFAULT code produce
                        // no toast.
                        if (error.getErrorCode() == RequestCallback.verifyCodeError) {
                            ToastUtil.showToast("验证码错误，重新输入");
                        } else if (getActivity() != null && error.getErrorCode() != ErrorCodes.DEFAULT) {
                            ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                        }
                    }
                });
    }

    /**
     * Sends a request through RequestHelper. A non-null response resets the login header
     * parameters and passes the phone, code and loginType to the activity's handleRegisterResult.
     * A failed request logs the user out and records a LOGIN_ERROR event.
     */
    public void completeLogin(final String code, final String phone) {
        RequestHelper.createRequest(getContext(), new NetManager.SuccessCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismissWaitingDialog();
                        if (response != null) {
                            LoginManager.resetHeaderParams(true);
                            if (getActivity() != null) {
                                ((UserPassportNewActivity) getActivity()).handleRegisterResult(true, phone, code, loginType);
                            }
                        }
                        submitting = false;
                    }
                },
                new NetManager.ErrorCallback() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        loadingDialog.dismissWaitingDialog();
                        submitting = false;
                        ToastUtil.showToast("登录失败");
                        LoginManager.getInstance().logout(true);
                        NStat.onEvent("LOGIN_ERROR");
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The hint is visible only while the input is empty.
        verifyCodeHint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
        // onTextChanged runs before afterTextChanged, so verifyCode already holds the four
        // characters when afterTextChanged calls submitVerifyCode.
        if (s.length() == 4) {
            verifyCode = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String codeString = s.toString();
        // Only an exact length of 4 submits. Typing a fifth character does not resend, and the
        // submitting flag blocks a repeat while a login is in flight.
        if (!TextUtils.isEmpty(codeString) && codeString.length() == 4) {
            submitVerifyCode();
        }
    }
}
