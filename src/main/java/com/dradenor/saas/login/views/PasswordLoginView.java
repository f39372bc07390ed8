/*
 * Builds a username/password login form from the saas_password_login_view layout and pre-fills
 * both fields with values read through HexEncoder under the keys "username" and "password". The
 * submit view stays enabled only while the username has at least 4 characters and the password at
 * least 6. initViews sets this once from the restored values, and the text watchers update it on
 * every edit. Focus listeners and watchers also show or hide the clear icons. A submit stores the
 * username, blanks the stored password and, if a listener is set, starts the login through
 * SaasLoginActivity.
 */
package com.dradenor.saas.login.views;

import app.login.PasswordLoginCallback;
import app.login.thread.HexEncoder;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenor.saas.login.R;
import com.dradenor.saas.login.SaasLoginActivity;

/**
 * 账号登陆页面
 */
public class PasswordLoginView extends LinearLayout {


    /**
     * Set through setOnPasswordLoginListener; while null, submitLogin still updates the stored
     * values but sends no request, and any non-null value must be a PasswordLoginCallback or the
     * cast in submitLogin throws.
     */
    public PasswordLoginListener loginListener;
    public final Context context;
    public EditText usernameEdit;
    public EditText passwordEdit;

    public PasswordLoginView(Context context) {
        this(context, null);
    }

    public PasswordLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors funnel here; the layout is inflated before initViews so that every
     * findViewById call can find its child.
     */
    public PasswordLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.saas_password_login_view, this);
        initViews();
    }


    private void initViews() {

        // The tv_phone_enter view is the submit control; its enabled state, set at the end of
        // initViews and in the watchers, decides whether this click can happen.
        TextView phoneEnter = findViewById(R.id.tv_phone_enter);
        phoneEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        usernameEdit =  findViewById(R.id.passport_phone_number_input_edit);
        ImageView clearUsername =  findViewById(R.id.passport_phone_number_input_delete);

        setHintFontSize(usernameEdit, getResources().getString(R.string.saas_login_user_name_hint));

        // Restores the remembered username; an empty or missing value leaves the hint visible.
        String username = HexEncoder.get(context, "username");
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
        }

        passwordEdit =  findViewById(R.id.passport_password_input_view);
        ImageView zybPasswordDelete =  findViewById(R.id.password__input_delete);
        ImageView passwordEye =  findViewById(R.id.passport_phone_number_input_eye);

        setHintFontSize(passwordEdit, getResources().getString(R.string.saas_login_password_hint));
        // submitLogin always stores an empty password, so this pre-fills a password only if
        // something else saved one under this key.
        String password = HexEncoder.get(context, "password");
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
        }

        // Clearing the username wipes both fields and both stored values, so the next launch
        // starts with an empty form.
        clearUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEdit.setText("");
                passwordEdit.setText("");
                HexEncoder.save(context, "username", "");
                HexEncoder.save(context, "password", "");
            }
        });
        zybPasswordDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        passwordEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // PasswordTransformationMethod.getInstance returns a shared instance, so an
                // identity check tells whether the field is masked; a masked field becomes visible
                // and the eye icon opens, and the other way round.
                if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEye.setImageResource(R.drawable.icon_saas_login_activity_open_eye);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEye.setImageResource(R.drawable.icon_saas_login_activity_close_eye);
                }
                //光标移动到文末
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        // The clear icon shows only while the field has focus and is non-empty; the text watcher,
        // by contrast, toggles it on length alone.
        usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(usernameEdit.getText())) {
                    clearUsername.setVisibility(View.VISIBLE);
                } else {
                    clearUsername.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordEdit.getText())) {
                    zybPasswordDelete.setVisibility(View.VISIBLE);
                } else {
                    zybPasswordDelete.setVisibility(View.GONE);
                }
            }
        });


        // The watchers are attached after the setText calls above, so restoring saved values fires
        // none of them.
        addInputWatchers(usernameEdit, clearUsername, passwordEdit
                , zybPasswordDelete, phoneEnter);

        // No watcher ran during restore, so the initial state is computed here from the restored
        // strings; e.g. a username "abc" (3 chars) leaves the submit view disabled whatever the
        // password.
        phoneEnter.setEnabled(!(TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password)
                || username.length() < 4 || password.length() < 6));
    }

    /**
     * Wraps the hint in an AbsoluteSizeSpan of 16sp so the hint keeps that size independently of
     * the text size set for the field.
     */
    private void setHintFontSize(EditText editText, String hint) {

        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));

    }

    private void submitLogin() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        //记住用户名，密码不存
        HexEncoder.save(context, "username", username);
        // Only the username is remembered; the stored password is overwritten with an empty string
        // on every submit.
        HexEncoder.save(context, "password", "");

        if (null != loginListener) {
            // The listener's activity field is used as the host for the request, so the listener
            // has to be a PasswordLoginCallback.
            SaasLoginActivity.requestPasswordLogin(((PasswordLoginCallback)loginListener).activity,username,password);
        }
    }

    private void addInputWatchers(EditText usernameEdit, View clearUserName
            , EditText passwordEdit, View clearPassword, TextView phoneEnter) {
        usernameEdit.addTextChangedListener(new TextWatcher() {
            // Written in onTextChanged and read in afterTextChanged, so it always holds the
            // username length after the current edit.
            public int textLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int textLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearUserName.setVisibility((textLength > 0) ? View.VISIBLE : View.GONE);
                // E.g. username "user" (4) with password "12345" (5) gives false, and typing a
                // sixth password character lets the password watcher enable it.
                boolean enabled = textLength >= 4 && passwordEdit.getText().length() >= 6;
                phoneEnter.setEnabled(enabled);
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String textPassword = s == null ? null : s.toString();
                // Mirrors the username rule from the other side, e.g. password "123456" with
                // username "abc" still disables the submit view.
                boolean dis = (textPassword == null || textPassword.length() < 6 || usernameEdit.getText().length() < 4) ? true : false;
                phoneEnter.setEnabled(!dis);
                clearPassword.setVisibility(textPassword == null || textPassword.length() <= 0 ?
                                            View.GONE :
                                            View.VISIBLE);
            }
        });


    }

    /**
     * Holds the listener whose presence lets submitLogin send the request.
     */
    public void setOnPasswordLoginListener(PasswordLoginListener listener) {
        loginListener = listener;
    }


    /**
     * Declares no methods; it serves only as the listener type, which submitLogin casts to
     * PasswordLoginCallback.
     */
    public interface PasswordLoginListener {

    }
}
