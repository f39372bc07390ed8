/*
 * Deprecated fragment base that builds its view as a vertical LinearLayout with a skinned
 * background, the old-style title bar on top and the subclass's content below. onCreateView builds
 * the tree once. While the fragment stays attached, later calls return the same rootLayout after
 * detaching it from its previous parent. Subclasses supply the layout id and fill in the content
 * through onCreateContent.
 */
package com.baidu.homework.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.activity.live.base.BaseFragment;
import com.baidu.homework.common.skin.base.BaseSkinActivity;
import com.baidu.homework.common.skin.util.SkinHelper;
import com.dradenor.lib.R;

@Deprecated
public abstract class TitleFragment extends BaseFragment {


    // 页面布局
    public LinearLayout rootLayout;
    // titlebar
    private RelativeLayout titleBar;
    // 标题
    private TextView titleView;
    // 返回
    private ImageButton leftButton;
    // 右侧按钮
    private Button rightButton;
    // 右侧图标
    private ImageButton rightImageView;
    private RelativeLayout rightContainer;
    TextView rightTextView3;
    private ProgressBar rightProgressBar;
    TextView rightTextView;
    //View是否被创建
    public boolean viewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onPrepareView runs on every call, before the reuse check, so subclasses can set fields
        // that the build step reads.
        onPrepareView();
        // Rebuilds when no root exists, the fragment is detached or the view was never completed;
        // otherwise the cached tree is reused.
        if (rootLayout == null
                || isDetached() || !viewCreated) {
            rootLayout = new LinearLayout(getActivity());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // The host activity must be a BaseSkinActivity, or this cast throws
            // ClassCastException.
            SkinHelper.applySkin((BaseSkinActivity) getActivity(), rootLayout, R.color.skin_bg_1);

            initTitleBar();

            // A layout id of 0 or less means nothing is inflated here, and the subclass builds
            // everything in onCreateContent.
            if (getContentLayoutId() > 0) {
                ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Inflated with a null parent, so the MATCH_PARENT params are passed explicitly to
                // addView.
                View content = LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), null);
                rootLayout.addView(content, contentParams);
            }
            onCreateContent(inflater, container, savedInstanceState);
            viewCreated = true;
        } else {
            // A View can have only one parent, so the cached root is removed from its old
            // container before it is returned again.
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onPrepareView() {
    }

    /**
     * 获取内容部分的布局ID
     */
    protected abstract int getContentLayoutId();

    /**
     * Fragment的实际内容，会被放在标题栏下面
     */
    protected abstract void onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Inflating with rootLayout as parent attaches the bar to the fresh root before any
        // content is added; the back button starts hidden.
        LayoutInflater.from(getActivity()).inflate(R.layout.common_title_bar_old, rootLayout);
        titleBar = (RelativeLayout) rootLayout.findViewById(R.id.title_bar);
        titleView = (TextView) titleBar.findViewById(R.id.title_name);
        leftButton = (ImageButton) titleBar.findViewById(R.id.title_left_btn);
        leftButton.setVisibility(View.GONE);
        rightButton = (Button) titleBar.findViewById(R.id.title_right_btn);
        rightImageView = (ImageButton) titleBar.findViewById(R.id.title_right_view);
        rightTextView3 = (TextView) titleBar.findViewById(R.id.title_right_view3);
        rightProgressBar = (ProgressBar) titleBar.findViewById(R.id.title_right_progressBar);
        rightTextView = (TextView) titleBar.findViewById(R.id.title_right_tv);
        rightContainer = (RelativeLayout) titleBar.findViewById(R.id.title_right_view3_container);
    }

    /**
     * Only valid after onCreateView has run initTitleBar, since titleBar is null before that.
     */
    protected void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 第一种状态
    private final int stateFirst = 1;
    // 第二种状态
    private final int stateSecond = 2;
    //第三种状态
    private final int stateThird = 3;
    //第四种状态
    private final int stateFourth = 4;
    //选中那种
    private int selectedState = -1;
}
