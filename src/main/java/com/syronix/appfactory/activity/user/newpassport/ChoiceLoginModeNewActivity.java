/*
 * Phone-number login screen with two modes: verification-code mode, where a valid number alone
 * enables the button, and password mode, which also needs a password of at least 6 characters. The
 * phone field is reformatted as "138 1234 5678" while typing, and a full number is 13 characters.
 * Pressing the button first asks AccountApi for the number's status, then either opens
 * UserPassportNewActivity (request 99) or logs in with a digested password. ThirdLoginModeView
 * shares the loading dialog and the agreement flag, and switches modes through
 * onVerifyLoginChanged. A 202 result from the next screen is passed back to the caller.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.DigestUtil;
import com.baidu.homework.common.utils.KeyboardUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.Callback2;
import com.baidu.homework.core.VoidAction;
import com.tencent.tauth.Tencent;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.base.ErrorCodes;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.helper.UiHelper;
import com.syronix.appfactory.common.helper.ViewDelayHelper;
import com.syronix.appfactory.widget.ThirdLoginModeView;
import com.dradenor.api.AccountApi;
import com.dradenor.api.entity.TimestampCount;
import com.dradenor.api.entity.Title;

public class ChoiceLoginModeNewActivity extends CompatTitleActivity implements
        View.OnClickListener, ThirdLoginModeView.VerifyLoginListener {

    private ImageView passwordEyeButton,passwordClearButton;
    private EditText passwordInput;
    private TextView forgotPasswordView, hintContentView, bottomHintView;
    private CheckBox protocolCheckBox;

    /**
     * Holds the latest AccountApi request so a new status check or login can cancel the one still
     * in flight.
     */
    Request loginRequest;
    ThirdLoginModeView thirdLoginView;
    LoadingDialog dialogUtil = new LoadingDialog();
    /**
     * Static, so the last formatted phone length is kept across instances of this activity; it is
     * compared with the new length to tell deleting from typing.
     */
    static int previousPhoneLength;
    boolean isDeleting = false;
    boolean isRegistered;
    /**
     * INPUT_TYPE extra (1, 2 or 3, set by the createIntent variants); onActivityResult only acts
     * on these three values.
     */
    private int inputType;
    private EditText phoneInput;
    private ImageView phoneClearButton;
    private boolean forceLogin;
    private TextView skipButton;

    public static String defaultPhone = "";

    private boolean verifyLogin = true;

    private TextView phoneEnterButton;
    // 是否同意下方协议
    private boolean agreedToProtocol = true;

    /**
     * Default entry: input style 1 and input type 1, with the given number stored under
     * INPUT_HINT.
     */
    public static Intent createIntent(Context context, String defaultPhone) {
        Intent intent = new Intent(context, ChoiceLoginModeNewActivity.class);
        intent.putExtra("INPUT_HINT", defaultPhone);
        intent.putExtra("INPUT_STYLE_TYPE", 1);
        intent.putExtra("INPUT_TYPE", 1);
        return intent;
    }

    public static Intent createIntent(Context context, String defaultPhone, boolean isForce, String loginTypeName,
                                      int inputStyleType, int inputType, boolean verifyLogin) {
        Intent intent = new Intent(context, ChoiceLoginModeNewActivity.class);
        intent.putExtra("INPUT_HINT", defaultPhone);
        intent.putExtra("INPUT_STYLE_TYPE", inputStyleType);
        intent.putExtra("INPUT_TYPE", inputType);
        intent.putExtra("INPUT_FROM", loginTypeName);
        intent.putExtra("INPUT_IS_FORCE_LOGIN", isForce);
        intent.putExtra("INPUT_LOGIN_TYPE", verifyLogin);
        return intent;
    }

    /**
     * Entry with input type 2; when isForce is true the back button is hidden and the skip button
     * is shown instead.
     */
    public static Intent createForceLoginIntent(Context context, boolean isForce) {
        Intent intent = new Intent(context, ChoiceLoginModeNewActivity.class);
        intent.putExtra("INPUT_IS_FORCE_LOGIN", isForce);
        intent.putExtra("INPUT_STYLE_TYPE", 1);
        intent.putExtra("INPUT_TYPE", 2);
        return intent;
    }

    public static Intent createFromIntent(Context context, String loginTypeName) {
        Intent intent = new Intent(context, ChoiceLoginModeNewActivity.class);
        intent.putExtra("INPUT_FROM", loginTypeName);
        intent.putExtra("INPUT_STYLE_TYPE", 1);
        intent.putExtra("INPUT_TYPE", 3);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_choice_login_mode_new);
        setSwipeEnabled(false);
        initSkipButton();
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        thirdLoginView.loginWithWeChatToken();
    }

    private void initSkipButton() {
        setTitleText("");
        setTitleLineVisible(false);
        skipButton = getTitleBar().getRightButton();
        skipButton.setText("跳过");
        skipButton.setOnClickListener(v -> onSkipClicked(v));
    }

    /**
     * Finishes with result code 12345 and IS_SKIP=true so the caller can tell a skip apart from
     * the 202 that a finished login returns.
     */
    private void onSkipClicked(View view) {
        // 点击跳过统计
        NStat.onEvent("JC_N16_1_2");
        Intent i = new Intent();
        i.putExtra("IS_SKIP", true);
        setResult(12345,i);
        finish();
    }

    private void readIntentExtras() {
        //是否强制登录
        forceLogin = getIntent().getBooleanExtra("INPUT_IS_FORCE_LOGIN",false);
        inputType = getIntent().getIntExtra("INPUT_TYPE", 1);
        verifyLogin = getIntent().getBooleanExtra("INPUT_LOGIN_TYPE",true);
        // Whatever the extra says, the screen starts in password mode; only onVerifyLoginChanged
        // switches it to verification mode.
        verifyLogin = false;
    }

    private void initViews() {
        thirdLoginView = findViewById(R.id.third_login_mode_view);
        phoneInput = findViewById(R.id.passport_phone_number_input_edit);
        phoneClearButton = findViewById(R.id.passport_phone_number_input_delete);
        passwordInput = findViewById(R.id.passport_password_input_view);
        passwordClearButton = findViewById(R.id.password__input_delete);
        passwordEyeButton = findViewById(R.id.passport_phone_number_input_eye);
        hintContentView = findViewById(R.id.tv_hint_content);
        phoneEnterButton = findViewById(R.id.tv_phone_enter);
        forgotPasswordView = findViewById(R.id.tv_unthink_password);
        passwordLayout = findViewById(R.id.password_layout);
        bottomHintView = findViewById(R.id.tv_bottom_hint_content);
        protocolCheckBox = findViewById(R.id.checkbox_selector);
        protocolCheckBox.setVisibility(View.VISIBLE);
        // The agreement flag is kept in agreedToProtocol and flipped on each tap, not read from
        // the checkbox's checked state.
        protocolCheckBox.setOnClickListener(v -> onProtocolToggled(v));
        thirdLoginView.setVerifyLoginListener(this);
        forgotPasswordView.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);
        phoneEnterButton.setOnClickListener(this);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        thirdLoginView.setDialogUtil(dialogUtil);
        // The dialog is shared so the third-party login view can show and dismiss the same loading
        // dialog this screen uses.
        thirdLoginView.setFrom(0);
        bindListeners();
        UiHelper.setHintWithSize(phoneInput, "输入手机号码", 16);
        UiHelper.setHintWithSize(passwordInput, getString(R.string.passport_input_password_hint), 16);
        UiHelper.setAgreementText(this, bottomHintView);
        updateSkipVisibility();
        thirdLoginView.setVerifyLogin(verifyLogin);
    }

    /**
     * Starts from true, so the first tap means "not agreed"; the new value is pushed to the
     * third-party view so both login paths apply the same gate.
     */
    private void onProtocolToggled(View view) {
        agreedToProtocol = !agreedToProtocol;
        thirdLoginView.setAgreePortocol(agreedToProtocol);
    }

    private void bindListeners() {
        addTextWatchers();

        phoneClearButton.setOnClickListener(v -> clearPhoneInput(v));
        passwordClearButton.setOnClickListener(v -> clearPasswordInput(v));

        phoneInput.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
    }

    private void clearPhoneInput(View v) {
        phoneInput.setText("");
    }

    private void clearPasswordInput(View v) {
        passwordInput.setText("");
    }

    /**
     * The clear button shows only while the field is focused and has text; losing focus always
     * hides it.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(phoneInput.getText())) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(passwordInput.getText())) {
            passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            passwordClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据验证登录状态刷新UI
     */
    private void updateLoginMode() {
        if (verifyLogin) {
            phoneEnterButton.setText("获取验证码");
            hintContentView.setText("若该手机号未注册，我们将自动为您注册");
            forgotPasswordView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            if (phoneInput.getText().toString().length()>=13) {
                phoneEnterButton.setEnabled(true);
            }else {
                phoneEnterButton.setEnabled(false);
            }
        } else {
            phoneEnterButton.setText("登录");
            hintContentView.setText("请输入密码直接登录");
            forgotPasswordView.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            if (phoneInput.getText().toString().length()>=13 && passwordInput.getText().length()>=6) {
                phoneEnterButton.setEnabled(true);
            }else {
                phoneEnterButton.setEnabled(false);
            }
        }

        // A prefilled number locks the phone field until the user taps it (see
        // dispatchTouchEvent); an empty field takes focus and asks the window to show the
        // keyboard.
        if (!TextUtils.isEmpty(phoneInput.getText())) {
            phoneInput.setFocusable(false);
            phoneInput.setCursorVisible(false);
            phoneInput.setFocusableInTouchMode(false);
            phoneClearButton.setVisibility(View.GONE);
        }else {
            phoneInput.requestFocus();
            phoneInput.setFocusable(true);
            phoneInput.setCursorVisible(true);
            phoneInput.setFocusableInTouchMode(true);
            ViewDelayHelper.hideKeyboardDelayed(phoneInput, this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Forced login hides the back button and shows skip, and logs an exposure event; otherwise
     * back is shown and skip is hidden.
     */
    private void updateSkipVisibility() {
        getTitleBar().getLeftButton().setVisibility(forceLogin ? View.GONE : View.VISIBLE);
        skipButton.setVisibility(forceLogin ? View.VISIBLE : View.GONE);
        if(forceLogin){
            // 强制登录曝光统计
            NStat.onEvent("JC_N16_1_1");
        }
    }

    private void addTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            // Lengths and space counts are captured across the three callbacks of one edit and
            // compared in afterTextChanged.
            private int currentLength = 0;
            private int previousLength = 0;
            private boolean shouldFormat = true;
            private int previousSpaceCount;
            private int spaceCount;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Counts spaces before the edit so afterTextChanged can see how many the reformat
                // added and shift the cursor by that many.
                previousLength = charSequence.length();
                previousSpaceCount = 0;
                for (int index = 0; index < charSequence.toString().length(); index++) {
                    if (charSequence.charAt(index) == ' ') {
                        previousSpaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                currentLength = charSequence.length();
                // Formatting starts only past 3 characters and only when the length changed, so a
                // replace that keeps the length does not format again.
                shouldFormat = currentLength != previousLength && currentLength > 3;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the focus listener, the clear button here depends only on length and not
                // on focus.
                if (currentLength > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }else {
                    phoneClearButton.setVisibility(View.GONE);
                }
                if(verifyLogin){
                    if (currentLength >= 13) {
                        phoneEnterButton.setEnabled(true);
                    }else {
                        phoneEnterButton.setEnabled(false);
                    }
                }else {
                    if(currentLength >= 13&& passwordInput.getText().length() >=6){
                        phoneEnterButton.setEnabled(true);
                    }else {
                        phoneEnterButton.setEnabled(false);
                    }
                }

                if (shouldFormat) {
                    // Fewer characters than the last formatted length means a delete; this decides
                    // which way the cursor moves off a space below.
                    isDeleting = (currentLength - previousPhoneLength < 0);
                    previousPhoneLength = currentLength;
                    int selectionEnd = phoneInput.getSelectionEnd();
                    String str = editable.toString().replaceAll(" ", "");
                    StringBuffer sb = new StringBuffer(str);// 带空格的新手机号
                    spaceCount = 0;// 空格的个数
                    int frontSpaceCount = 1;
                    // Spaces go after the 3rd and 7th digits; frontSpaceCount keeps the insert
                    // index in step with spaces already added. Example: "13812345678" becomes "138
                    // 12345678", then "138 1234 5678".
                    for (int index = 0; index < str.length(); index++) {
                        if (index == 2) { // 第3位之后添加空格
                            sb.insert(index + frontSpaceCount, " ");
                            frontSpaceCount++;
                            spaceCount++;
                        } else if (index == 6) { // 第7位之后添加空格
                            sb.insert(index + frontSpaceCount, " ");
                            frontSpaceCount++;
                            spaceCount++;
                        }
                    }
                    String newPhone = sb.toString();
                    // 当最后一个字符为空格时，去掉空格
                    if (newPhone.endsWith(" ")) {
                        newPhone = newPhone.substring(0, newPhone.length() - 1);
                        spaceCount--;
                    }
                    // 将新文本设置上去
                    editable.replace(0, editable.length(), newPhone);
                    // 根据空格增减两边数值，调整光标
                    if (spaceCount > previousSpaceCount) {
                        selectionEnd += spaceCount - previousSpaceCount;
                    }
                    if (selectionEnd > editable.length()) {
                        selectionEnd = editable.length();
                    } else if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }
                    // 如果要设置在空格上，则往前或往后移一位
                    if (selectionEnd > 1 && editable.charAt(selectionEnd - 1) == ' ') {
                        if (isDeleting) {
                            selectionEnd--;
                        } else {
                            selectionEnd++;
                        }
                    }
                    phoneInput.setSelection(selectionEnd);
                    shouldFormat = false;
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s == null ? null : s.toString();
                // Needs at least 6 password characters and a full formatted phone number of 13
                // characters.
                if (content != null && content.length() >= 6 && phoneInput.getText().length() >= 13) {
                    phoneEnterButton.setEnabled(true);
                }else {
                    phoneEnterButton.setEnabled(false);
                }

                if (content != null && content.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Shows a toast as a side effect when not agreed, so callers only need to return on false.
     */
    private boolean isProtocolAgreed() {
        if (!agreedToProtocol) {
            ToastUtil.showToast("同意下方协议才可继续登录哦~");
        }
        return agreedToProtocol;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passport_phone_number_input_eye:
                // Compares against the shared singleton to tell whether the password is currently
                // masked, then switches to the other method and eye icon.
                if (passwordInput.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setImageResource(R.drawable.login_activity_choice_mode_open_eye);
                }else{
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setImageResource(R.drawable.login_activity_choice_mode_close_eye);
                }
                // Puts the cursor back at the end after the switch so typing continues after the
                // last character.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.tv_phone_enter:
                // The agreement gate runs before any network call; without agreement nothing is
                // sent.
                if (!isProtocolAgreed()) {
                    return;
                }
                boolean isRegisterPhone = verifyLogin;
                requestLogin();
                break;
            case R.id.tv_unthink_password:
                String phoneNumber = phoneInput.getText().toString().replaceAll(" ", "");

                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (UiHelper.isPointInView(phoneInput, x, y)) {
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.setCursorVisible(true);
                ViewDelayHelper.hideKeyboardDelayed(phoneInput, this);
            } else if (UiHelper.isPointInView(passwordInput, x, y)) {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.setCursorVisible(true);
                ViewDelayHelper.hideKeyboardDelayed(passwordInput, this);
            } else {
                phoneInput.setFocusable(false);
                phoneInput.setCursorVisible(false);
                phoneInput.setFocusableInTouchMode(false);
                passwordInput.setFocusable(false);
                passwordInput.setCursorVisible(false);
                passwordInput.setFocusableInTouchMode(false);
                KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 首先判断手机是否已经注册
     */
    private void requestLogin() {
        // The phone field stays disabled until a callback re-enables it, so the number cannot
        // change while its status is being checked.
        phoneInput.setEnabled(false);
        String phone = phoneInput.getText().toString().replaceAll(" ", "");
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        loginRequest = AccountApi.getInstance().checkPhoneStatus(this, phone,
                new Callback2<TimestampCount>() {
                    @Override
                    public void onResult(TimestampCount timestampCount) {
                        // The mode is read when the response arrives, not when the request was
                        // sent.
                        if (verifyLogin) {
                            onLoginResult(timestampCount, phone);
                        }else{
                            // Count 1 in password mode opens a dialog instead of logging in;
                            // confirming it switches to verification mode and sends the status
                            // check again, which then goes to onLoginResult.
                            if (timestampCount.count == 1) {
                                phoneInput.setEnabled(true);
                                UiHelper.showPhoneRegisterDialog(ChoiceLoginModeNewActivity.this, new VoidAction() {
                                    @Override
                                    public void call() {
                                        verifyLogin = true;
                                        updateLoginMode();
                                        requestLogin();
                                    }
                                });
                            }else {
                                loginWithPassword(phone);

                            }
                        }
                    }
                }, new NetManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        phoneInput.setEnabled(true);
                        if(error.getErrorCode() == RequestCallback.ERROR_PHONE_FORMAT){
                            ToastUtil.showToast("手机号格式错误");
                        }else {
                            ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                        }
                    }
                });
    }

    /**
     * Picks the next screen's login type from count: 1 uses type 1 with isRegistered set from
     * timestamp == 1; 2 and 3 use type 3 with isRegistered false. Any other count also uses type 3
     * but keeps the isRegistered value from an earlier call.
     */
    private void onLoginResult(TimestampCount timestampCount, String phone) {
        phoneInput.setEnabled(true);
        Intent i = null;
        switch (timestampCount.count) {
            case 1:
                isRegistered = timestampCount.timestamp == 1;
                i = UserPassportNewActivity.createIntent(this, phone, isRegistered, 1);
                break;
            case 2:
            case 3:
                isRegistered = false;
                i = UserPassportNewActivity.createIntent(this, phone, isRegistered, 3);
                break;
            default:
                i = UserPassportNewActivity.createIntent(this, phone, isRegistered, 3);
                break;
        }
        // Request code 99 is matched in onActivityResult to pass a 202 result back to this
        // screen's caller.
        startActivityForResult(i, 99);
    }

    /**
     * 通过密码登录
     * @param phoneNumber
     */
    private void loginWithPassword(String phoneNumber) {
        // The earlier status request is cancelled so that only this login's callbacks can change
        // the UI.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        String password = passwordInput.getText().toString();
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        dialogUtil.show(this, "登录中...");
        loginRequest = AccountApi.getInstance().login(this, phoneNumber,
                DigestUtil.digest(DigestUtil.digest(password)),
                new Callback2<Title>() {
                    @Override
                    public void onResult(Title ussUrl) {
                        phoneInput.setEnabled(true);
                        // On success the plain number is saved, the session uss is set from the
                        // response text, and the third-party view is told about the login, which
                        // decides what happens next.
                        PreferenceUtils.setString(CommonPreference.KEY_PHONE_NUMBER, phoneNumber);
                        PassportSession.getInstance().setPassportUss(ussUrl.text);
                        dialogUtil.dismiss();
                        KeyboardUtils.hideSoftInput(ChoiceLoginModeNewActivity.this);
                        thirdLoginView.onLoginSuccess();
                    }
                }, new NetManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        phoneInput.setEnabled(true);
                        dialogUtil.dismiss();
                        // SILENT_ERROR failures only re-enable the field and close the dialog,
                        // without a toast.
                        if (error.getErrorCode() != ErrorCodes.SILENT_ERROR) {
                            ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11101 is handed to the Tencent SDK, with the third-party login view as its
        // listener, before the usual handling.
        if(requestCode == 11101){
            Tencent.onActivityResultData(requestCode, resultCode, data, thirdLoginView);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            // Types 1, 2 and 3 all react the same way: a 202 from the passport screen is passed on
            // and this screen closes. Other types ignore it.
            switch (inputType) {
                case 1:
                case 2:
                    if (resultCode == 202) {
                        setResult(202);
                        finish();
                    }
                    break;
                case 3:
                    if (resultCode == 202) {
                        setResult(202);
                        finish();
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onVerifyLoginChanged(boolean isChecked) {
        verifyLogin = isChecked;
        updateLoginMode();
    }

    private RelativeLayout passwordLayout;
}
