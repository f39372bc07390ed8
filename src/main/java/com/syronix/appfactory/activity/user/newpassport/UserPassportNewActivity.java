/*
 * Second step of phone login: it reads the number, invite flag and login type from its intent, and
 * for types 1 and 3 puts UserVerifyCodeNewFragment into the container on the "HISTORY_TAG_PHONE"
 * back stack entry. handleRegisterResult finishes the flow: on success it returns 202 (type 3), or
 * first runs RegisterCompleteIdentityActivity (request 305) and then returns 202; on failure it
 * clears the session uss and pops the fragment. isStopped and destroyed keep fragment work from
 * running once state is saved or the activity is gone. Touch events go to registered
 * TouchListeners before normal dispatch.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.stat.NStat;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.common.login.LoginManager.LoginCallback;
import com.syronix.appfactory.common.login.core.RegisterCompleteIdentityActivity;

import java.util.ArrayList;

public class UserPassportNewActivity extends CompatTitleActivity implements View.OnClickListener {


    int loginType;

    FragmentManager fragmentManager;

    boolean showInviteView;

    String activitiesName;

    String phoneNumber;

    /**
     * True between onSaveInstanceState/onStop and the next onResume; popping the back stack after
     * state is saved would throw, so failure handling checks this first.
     */
    boolean isStopped;

    /**
     * Screen step: 2 once the verification-code fragment is shown; it is saved with the instance
     * state, and the back-press statistic uses it.
     */
    private int status = 0;
    private String savedPhoneNumber;

    private boolean destroyed;

    LoginCallback passportListener = new LoginCallback() {

    };
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();


    public static Intent createIntent(Context context, String phone, boolean showInviteView, int loginType) {
        Intent intent = new Intent(context, UserPassportNewActivity.class);
        intent.putExtra("INPUT_PHONE_NUMBER", phone);
        intent.putExtra("INPUT_IS_SHOW_INPUT_INVITE_VIEW", showInviteView);
        intent.putExtra("INPUT_LOGIN_TYPE", loginType);
        return intent;
    }

    public static Intent createFromIntent(Context context, String loginTypeName) {
        Intent intent = new Intent(context, UserPassportNewActivity.class);
        intent.putExtra("ACTIVITIES_NAME", loginTypeName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_activity_new);
        setTitleBarVisible(false);
        activitiesName = getIntent().getStringExtra("ACTIVITIES_NAME");
        loginType = getIntent().getIntExtra("INPUT_LOGIN_TYPE",1);
        phoneNumber = getIntent().getStringExtra("INPUT_PHONE_NUMBER");
        showInviteView = getIntent().getBooleanExtra("INPUT_IS_SHOW_INPUT_INVITE_VIEW", false);
        fragmentManager = getSupportFragmentManager();
        // Types 1 and 3 go straight to the verification-code fragment; other values show no
        // fragment here.
        switch (loginType){
            case 1:
            case 3:
                showVerifyCodeFragment(phoneNumber, showInviteView, loginType);
                break;
            case 2:
                onPhoneEntered(phoneNumber);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isStopped = true;
        outState.putInt("STATE_STATUS", status);
        if (status == 1) {
            outState.putString("STATE_PHONE", savedPhoneNumber);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the identity-completion screen counts as done: 202 goes to the caller
        // whatever the result code.
        if (requestCode == 305) {
            setResult(202);
            finish();
        }
    }

    /**
     * The loginType argument, not the field, decides the success path, so the caller chooses
     * between the extra identity step (1) and an immediate finish (3).
     */
    public void handleRegisterResult(final boolean success, final String phoneNumber, final String verifyCode,final int loginType) {
        if (success) {
            switch (loginType) {
                case 1:
                    startActivityForResult(RegisterCompleteIdentityActivity.createIntent(this, -1, -1, "SOURCE_REGISTRATION_PROCESS"),
                            305);
                    break;
                case 3:
                    setResult(202);
                    finish();
                    break;
                default:
            }
        } else {
            PassportSession.getInstance().setPassportUss("");
            if (!isStopped) {
                final FragmentManager fm = getSupportFragmentManager();
                try {
                    // Pops everything back to and including the verification-code entry;
                    // exceptions are caught and printed so a failed pop does not crash the flow.
                    fm.popBackStack("HISTORY_TAG_PHONE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public void showVerifyCodeFragment(String phoneNumber, boolean isShowInputInviteView, int type) {
        // Returns early once the activity is finishing or destroyed; otherwise
        // commitAllowingStateLoss lets the swap happen even after state has been saved.
        if (isFinishing() || destroyed) {
            return;
        }
        status = 2;

        fragmentManager.beginTransaction()
                .replace(R.id.container,
                        UserVerifyCodeNewFragment.newInstance(phoneNumber, isShowInputInviteView,type))
                .addToBackStack("HISTORY_TAG_PHONE").commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        finish();
        // The back event is logged only when the user leaves from the verification-code step.
        if (status == 2) {//在subfragment时是否有返回
            NStat.onEvent("USER_PASSPORT_BACK");
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees the event first; their return values are ignored and
        // dispatch always continues to super.
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public static interface TouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    public void onPhoneEntered(String phoneNumber) {

    }


}
