/*
 * Shows a title-less screen with one button that opens the login page in a web activity. The
 * button is wired in onCreateContent, after the layout from getContentLayoutId has been inflated
 * into rootLayout.
 */
package com.syronix.kid.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.activity.base.TitleFragment;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.jinli.R;

public class NoLoginFragment extends TitleFragment {
    View gotoLoginButton;

    public static NoLoginFragment newInstance() {
        return new NoLoginFragment();
    }

    @Override
    protected void onCreateContent(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setTitleBarVisible(false);
        this.gotoLoginButton = this.rootLayout.findViewById(R.id.goto_login_btn);
        this.gotoLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ZybWebActivity.createIntent(NoLoginFragment.this.getActivity(), "zyb://kid-main-app/page/login");
                NoLoginFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.index_goto_login_layout;
    }
}
