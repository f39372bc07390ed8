/*
 * Lets the user pick a grade once an identity is chosen, saves it on the server or in local
 * preferences, and finishes with result 1000. onCreate restores or reads the preselected row,
 * index, identity and source, fills the fixed radio buttons from GradeCourseLoader's list, and
 * checks the preselected button. The five RadioGroups act as one choice: GradeCheckedListener
 * clears the other four groups and copies the checked button's tag into gradeId. It uses
 * selectionInProgress to ignore the callbacks those clears fire. The completion button stays
 * disabled until a button is checked while a non-zero identity is set.
 */
package com.syronix.appfactory.common.login.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.Pair;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.UserCommon;
import com.syronix.appfactory.common.grade.GradeCourseLoader;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.net.model.v1.UserRegister;
import com.baidu.sapi2.social.config.Sex;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both the back arrow and the completion button, which onClick
 * tells apart by view id.
 */
public class RegisterCompleteGradeNewActivity extends CompatTitleActivity implements View.OnClickListener {

    private RadioGroup preschoolGroup;
    private RadioGroup gradeGroup1;
    private RadioGroup gradeGroup2;
    private RadioGroup gradeGroup3;
    private RadioGroup gradeGroup4;
    private TextView promptText;
    private TextView gradePromptText;

    /**
     * Grade id sent or stored on completion; it keeps 255 until a grade button is checked, then
     * holds the tag of the checked button.
     */
    private Integer gradeId = 255;

    /**
     * Row of the checked button: 0 to 3 for gradeGroup1 to gradeGroup4 and 4 for preschoolGroup,
     * with -1 for none; gradeCheckedId holds the child index in that row. Both are saved across
     * recreation, and the caller passes them in for preselection.
     */
    private int gradeGroupId = -1;
    private int gradeCheckedId = -1;
    private TextView submitButton;
    /**
     * Set while GradeCheckedListener clears the other groups, so the change callbacks fired by
     * those clearCheck calls are ignored and not handled as new selections.
     */
    private Boolean selectionInProgress = false;

    /**
     * Identity chosen on the previous screen; while it is 0, a selection never enables the
     * completion button.
     */
    private int identityType = 0;
    private List<Pair<Integer, String>> gradeList = new ArrayList<Pair<Integer, String>>();
    /**
     * Scratch holder, overwritten by each pass of the loop in buildGradeButtons.
     */
    private Pair<Integer, String> currentGrade = new Pair<Integer, String>(-1, "");

    private GradeCourseLoader gradeListLoader;
    private ImageView backButton;
    private LoadingDialog gradeDialog = new LoadingDialog();
    private String source;
    /**
     * Source tags given by the caller; they decide whether promptText is shown.
     */
    public static final String SOURCE_REGISTRATION_PROCESS = "SOURCE_REGISTRATION_PROCESS";
    public static final String SOURCE_LOGON_PROCESS = "SOURCE_LOGON_PROCESS";
    private static final String SOURCE_LOGON_PROCESS_1 = "SOURCE_LOGON_PROCESS_1";
    private static final String SOURCE_JIGUANG_LOGIN = "SOURCE_JIGUANG_LOGIN";

    /**
     * The extras use the same keys that onSaveInstanceState writes, so onCreate reads intent and
     * bundle alike; -1 for gradeGroupId or gradeCheckedId means no button is preselected.
     */
    public static Intent createIntent(Context context, int gradeGroupId, int gradeCheckedId, int identityId,
                                      String source) {
        Intent intent = new Intent(context, RegisterCompleteGradeNewActivity.class);
        intent.putExtra("grade_group_id", gradeGroupId);
        intent.putExtra("grade_checked_id", gradeCheckedId);
        intent.putExtra("identity_id", identityId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // gradeId falls back to its current value, 255, when the bundle lacks the key.
            gradeId = savedInstanceState.getInt("grade_id", gradeId);
            gradeGroupId = savedInstanceState.getInt("grade_group_id", -1);
            gradeCheckedId = savedInstanceState.getInt("grade_checked_id", -1);
            identityType = savedInstanceState.getInt("identity_id", 0);
            source = savedInstanceState.getString("source");
        }
        // Read only on a first start: a restored screen keeps its saved row, index, identity and
        // source, so the user's choice is not replaced by the preselection.
        Intent intent = getIntent();
        if (savedInstanceState == null && intent != null) {
            gradeGroupId = intent.getIntExtra("grade_group_id", -1);
            gradeCheckedId = intent.getIntExtra("grade_checked_id", -1);
            identityType = intent.getIntExtra("identity_id", 0);
            source = intent.getStringExtra("source");
        }
        setContentView(R.layout.login_activity_register_complete_new_grade);

        setTitleBarVisible(false);
        // Each group gets its own GradeCheckedListener instance, but all of them share
        // selectionInProgress and the activity's fields, so they behave as one selection.
        preschoolGroup = (RadioGroup) findViewById(R.id.larcng_register_info_grade_radiogroup);
        preschoolGroup.setOnCheckedChangeListener(new GradeCheckedListener());
        gradeGroup1 = (RadioGroup) findViewById(R.id.larcng_register_info_grade_radiogroup1);
        gradeGroup1.setOnCheckedChangeListener(new GradeCheckedListener());
        gradeGroup2 = (RadioGroup) findViewById(R.id.larcng_register_info_grade_radiogroup2);
        gradeGroup2.setOnCheckedChangeListener(new GradeCheckedListener());
        gradeGroup3 = (RadioGroup) findViewById(R.id.larcng_register_info_grade_radiogroup3);
        gradeGroup3.setOnCheckedChangeListener(new GradeCheckedListener());
        gradeGroup4 = (RadioGroup) findViewById(R.id.larcng_register_info_grade_radiogroup4);
        gradeGroup4.setOnCheckedChangeListener(new GradeCheckedListener());

        backButton = (ImageView) findViewById(R.id.larcng_back);
        submitButton = (TextView) findViewById(R.id.larcng_information_entry_completion);
        promptText = (TextView) findViewById(R.id.larcng_tv_prompt);
        gradePromptText = (TextView) findViewById(R.id.larcng_grade_prompt);
        // Order matters: buildGradeButtons must set the button ids before checkGradeButton looks
        // buttons up by child index, and checking a button fires GradeCheckedListener, which reads
        // the tags set there.
        showPrompts();
        bindClickListeners();
        buildGradeButtons();
        checkGradeButton(gradeGroupId, gradeCheckedId);

    }

    /**
     * Shows the student hint for identity 1, the teacher hint for 2 and the parent hint for 3 to
     * 6; other values keep the layout's text. promptText is hidden for the registration, Jiguang
     * and logon-1 sources and shown for any other source, including null.
     */
    private void showPrompts() {
        if (identityType == 1) {
            gradePromptText.setText(getString(R.string.grade_prompt_student));
        } else if (identityType == 2) {
            gradePromptText.setText(getString(R.string.grade_prompt_teacher));
        } else if (identityType == 3 || identityType == 5 || identityType == 4 || identityType == 6) {
            gradePromptText.setText(getString(R.string.grade_prompt_parent));
        }
        if (SOURCE_REGISTRATION_PROCESS.equals(source) || SOURCE_JIGUANG_LOGIN.equals(source)) {
            promptText.setVisibility(View.GONE);
        } else if (SOURCE_LOGON_PROCESS_1.equals(source)) {
            promptText.setVisibility(View.GONE);
        } else {
            promptText.setVisibility(View.VISIBLE);
        }
        submitButton.setText("完成，进入示例应用");
        submitButton.setEnabled(false);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Fills the fixed buttons of gradeGroup1 to gradeGroup4 from the loader's list, three per row;
     * list entry 0 is skipped and the preschool row is set up by hand afterwards. Each button's id
     * becomes its column index, so a checked id can be passed straight to getChildAt. The default
     * tag holds the grade id and the grade_raw_display_text tag the unformatted name.
     */
    private void buildGradeButtons() {
        gradeListLoader = new GradeCourseLoader(this, true);
        gradeList = gradeListLoader.getGradeList();
        int actualWidth = 0;
        try {
            // Width left after two 15 dp margins on each side, split into three columns. Example:
            // 1080 px wide with 15 dp = 45 px gives 1080 - 90 - 90 = 900, so each button is 300
            // px. If this throws, actualWidth stays 0 and setButtonSize leaves every button at its
            // layout size.
            actualWidth =
                    getResources().getDisplayMetrics().widthPixels
                            - ScreenUtil.dp2px(15.0f) * 2
                            - ScreenUtil.dp2px(15.0f) * 2;
        } catch (Exception e) {
        }
        int buttonWidth = (int)(actualWidth / 3.0f);
        int buttonHeight = ScreenUtil.dp2px(40.0f);
        //学前班是直接添加不需要循环
        for (int index = 1; index < gradeList.size(); index++) {
            currentGrade = gradeList.get(index);
            Integer gradeId = currentGrade.getFirst();
            String gradeName = currentGrade.getSecond();
            // List index 1 maps to row 0, column 0; index 4 to row 1, column 0; index 12 to row 3,
            // column 2. Entries past index 12 match no row and are skipped.
            int rowIndex = (index - 1) / 3;
            int colIndex = (index - 1) % 3;
            String displayName;
            // Grade ids 2, 3 and 4 show their own string resources in place of the loaded name;
            // the display text is parsed as HTML.
            if (gradeId == 2) {
                displayName = getString(R.string.grade_display_name_junior11);
            } else if (gradeId == 3) {
                displayName = getString(R.string.grade_display_name_junior22);
            } else if (gradeId == 4) {
                displayName = getString(R.string.grade_display_name_junior33);
            } else {
                displayName = gradeName;
            }
            if (rowIndex == 0) {
                RadioButton gradeButton = (RadioButton) gradeGroup1.getChildAt(colIndex);
                setButtonSize(gradeButton, buttonWidth, buttonHeight);
                gradeButton.setId(colIndex);
                gradeButton.setTag(gradeId);
                gradeButton.setText(Html.fromHtml(displayName));
                gradeButton.setTag(R.id.grade_raw_display_text, gradeName);
            } else if (rowIndex == 1) {
                RadioButton gradeButton = (RadioButton) gradeGroup2.getChildAt(colIndex);
                setButtonSize(gradeButton, buttonWidth, buttonHeight);
                gradeButton.setId(colIndex);
                gradeButton.setTag(gradeId);
                gradeButton.setText(Html.fromHtml(displayName));
                gradeButton.setTag(R.id.grade_raw_display_text, gradeName);
            } else if (rowIndex == 2) {
                RadioButton gradeButton = (RadioButton) gradeGroup3.getChildAt(colIndex);
                setButtonSize(gradeButton, buttonWidth, buttonHeight);
                gradeButton.setId(colIndex);
                gradeButton.setTag(gradeId);
                gradeButton.setText(Html.fromHtml(displayName));
                gradeButton.setTag(R.id.grade_raw_display_text, gradeName);
            } else if (rowIndex == 3) {
                RadioButton gradeButton = (RadioButton) gradeGroup4.getChildAt(colIndex);
                setButtonSize(gradeButton, buttonWidth, buttonHeight);
                gradeButton.setId(colIndex);
                gradeButton.setTag(gradeId);
                gradeButton.setText(Html.fromHtml(displayName));
                gradeButton.setTag(R.id.grade_raw_display_text, gradeName);
            }
        }
        //具体设置学前班按键
        RadioButton gradeButton = (RadioButton) preschoolGroup.getChildAt(0);
        setButtonSize(gradeButton, buttonWidth, buttonHeight);
        gradeButton.setId(0);
        gradeButton.setText("学前班");
        gradeButton.setTag(61);
        gradeButton.setTag(R.id.grade_raw_display_text, "学前班");

        RadioButton gradeButton1 = (RadioButton) preschoolGroup.getChildAt(1);
        setButtonSize(gradeButton1, buttonWidth, buttonHeight);

        RadioButton gradeButton2 = (RadioButton) preschoolGroup.getChildAt(2);
        setButtonSize(gradeButton2, buttonWidth, buttonHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes into the button's existing layout params; skipped for a null button or a width of 0
     * or less.
     */
    private void setButtonSize(RadioButton gradeButton, int width, int height) {
        if (gradeButton != null && width > 0) {
            android.view.ViewGroup.LayoutParams params = gradeButton.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }

    /**
     * Uses the same row numbering as gradeGroupId, and any groupId other than 0 to 3 picks
     * preschoolGroup; nothing happens when either value is -1. Checking the button fires
     * GradeCheckedListener, which updates gradeId and may enable the completion button.
     */
    private void checkGradeButton(int groupId, int checkedId) {
        if (groupId != -1 && checkedId != -1) {
            RadioButton gradeButton;
            if (groupId == 0) {
                gradeButton = (RadioButton) gradeGroup1.getChildAt(checkedId);
            } else if (groupId == 1) {
                gradeButton = (RadioButton) gradeGroup2.getChildAt(checkedId);
            } else if (groupId == 2) {
                gradeButton = (RadioButton) gradeGroup3.getChildAt(checkedId);
            } else if (groupId == 3) {
                gradeButton = (RadioButton) gradeGroup4.getChildAt(checkedId);
            } else {
                gradeButton = (RadioButton) preschoolGroup.getChildAt(checkedId);
            }
            gradeButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.larcng_back) {
            finish();
        } else if (viewId == R.id.larcng_information_entry_completion) {
            // A logged-in user's grade goes to the server; otherwise the choice is kept only in
            // local preferences.
            if (LoginManager.getInstance().isLoggedIn()) {
                submitGrade(gradeId, identityType);
            } else {
                //现在都没登录，就只存在本地-SharedPreferences
                PreferenceUtils.set(UserCommon.USER_IDENTITY_ID, identityType);
                PreferenceUtils.set(UserCommon.USER_GRADE_ID, gradeId);
                PreferenceUtils.set(UserCommon.USER_IDENTITY_SET_GRADE_ID, true);
                NStat.onEvent("MODIFY_IDENTITY_COMPLETE", "cuid", BaseApplication.getCuid(), "playRole",
                        "" + identityType);
                NStat.onEvent("MODIFY_IDENTITY_COMPLETE", "cuid", BaseApplication.getCuid(), "gradeId", "" + gradeId);
                // Result 1000 tells the identity screen, which starts this one with request code
                // 2001, to finish as well.
                finishWithResult();

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting result 1000, so the identity screen stays open for another
        // choice.
        finish();
    }

    private void finishWithResult() {
        setResult(1000);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("grade_id", gradeId);
        bundle.putInt("grade_group_id", gradeGroupId);
        bundle.putInt("grade_checked_id", gradeCheckedId);
        bundle.putInt("identity_id", identityType);
        bundle.putString("source", source);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the grade with an unknown sex and 0 as the last argument. The button is disabled while
     * the request is pending, so it cannot be sent twice. On success the identity and the set flag
     * are stored locally and the screen finishes with 1000; on failure the button is re-enabled
     * and the error text is shown.
     */
    private void submitGrade(final int gradeId, final int identityType) {
        submitButton.setEnabled(false);
        NetManager.request(this, UserRegister.Input.buildInput(Sex.UNKNOWN, gradeId, 0),
                new NetManager.ResponseListener<UserRegister>() {
                    @Override
                    public void onResponse(UserRegister response) {
                        PreferenceUtils.set(UserCommon.USER_IDENTITY_ID, identityType);
                        PreferenceUtils.set(UserCommon.USER_IDENTITY_SET_GRADE_ID, true);
                        finishWithResult();
                    }
                }, new NetManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        submitButton.setEnabled(true);
                        ToastUtil.showToast(error.getErrorCode().getErrorInfo());
                    }
                });
    }

    /**
     * Clearing the other groups fires their own callbacks, which return at once because
     * selectionInProgress is set. The checked id is read again from the group because button ids
     * equal column indexes; a group outside the five falls back to index 0.
     */
    class GradeCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (!selectionInProgress) {
                selectionInProgress = true;
                RadioButton selectedButton;
                if (group == gradeGroup1) {
                    preschoolGroup.clearCheck();
                    gradeGroup2.clearCheck();
                    gradeGroup3.clearCheck();
                    gradeGroup4.clearCheck();
                    checkedId = group.getCheckedRadioButtonId();
                    gradeGroupId = 0;
                } else if (group == gradeGroup2) {
                    preschoolGroup.clearCheck();
                    gradeGroup1.clearCheck();
                    gradeGroup3.clearCheck();
                    gradeGroup4.clearCheck();
                    checkedId = group.getCheckedRadioButtonId();
                    gradeGroupId = 1;
                } else if (group == gradeGroup3) {
                    preschoolGroup.clearCheck();
                    gradeGroup1.clearCheck();
                    gradeGroup2.clearCheck();
                    gradeGroup4.clearCheck();
                    checkedId = group.getCheckedRadioButtonId();
                    gradeGroupId = 2;
                } else if (group == gradeGroup4) {
                    preschoolGroup.clearCheck();
                    gradeGroup1.clearCheck();
                    gradeGroup2.clearCheck();
                    gradeGroup3.clearCheck();
                    checkedId = group.getCheckedRadioButtonId();
                    gradeGroupId = 3;
                } else if (group == preschoolGroup) {
                    gradeGroup1.clearCheck();
                    gradeGroup2.clearCheck();
                    gradeGroup3.clearCheck();
                    gradeGroup4.clearCheck();
                    checkedId = group.getCheckedRadioButtonId();
                    gradeGroupId = 4;
                } else {
                    checkedId = 0;
                }
                // Example: tapping the second button of gradeGroup2 gives checkedId 1 and
                // gradeGroupId 1, and gradeId comes from that button's tag. With nothing checked,
                // the id is -1, getChildAt returns null, and gradeId and gradeCheckedId keep their
                // values.
                selectedButton = (RadioButton) group.getChildAt(checkedId);
                if (selectedButton != null) {
                    gradeCheckedId = checkedId;
                    gradeId = (Integer) selectedButton.getTag();
                    selectionInProgress = false;
                    // The button is enabled and restyled with the selected shape only once an
                    // identity is known.
                    if (identityType != 0) {
                        submitButton.setBackgroundResource(R.drawable.shape_corner33);
                        submitButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
