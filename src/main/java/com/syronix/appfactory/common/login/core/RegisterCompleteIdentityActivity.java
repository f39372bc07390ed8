/*
 * Lets the user choose student, teacher or a parent relation, then passes that identity to
 * RegisterCompleteGradeNewActivity under request code 2001, together with a preselected grade row
 * and index. Identity ids come from GradeCourseLoader's role map, looked up by the button's label,
 * or for parents by the relation picked in a dialog. When the grade screen returns 1000, this
 * screen finishes too. Its result depends on source: 1 plus IS_SKIP for the logon sources, 203
 * otherwise.
 */
package com.syronix.appfactory.common.login.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.syronix.appfactory.R;
import com.syronix.appfactory.common.grade.GradeCourseLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterCompleteIdentityActivity extends CompatTitleActivity implements View.OnClickListener {

    private TextView promptText;
    private TextView identityPromptSub;

    private TextView studentButton;

    private TextView parentButton;

    private TextView teacherButton;

    /**
     * Only saved and restored here; gradeGroupId and gradeCheckedId are the values forwarded to
     * the grade screen.
     */
    private Integer gradeId = 255;
    private int gradeGroupId = -1;
    private int gradeCheckedId = -1;

    /**
     * Set on each identity click and forwarded to the grade screen; it is not written in
     * onSaveInstanceState.
     */
    private int identityType = 0;
    private String source;
    private HashMap<String, Integer> identityIdMap;
    private List<String> relationNames;
    private LoadingDialog relationDialog;
    public static final String SOURCE_REGISTRATION_PROCESS = "SOURCE_REGISTRATION_PROCESS";
    public static final String SOURCE_LOGON_PROCESS = "SOURCE_LOGON_PROCESS";
    private static final String SOURCE_LOGON_PROCESS_1 = "SOURCE_LOGON_PROCESS_1";
    private static final String SOURCE_JIGUANG_LOGIN = "SOURCE_JIGUANG_LOGIN";

    /**
     * Without a source, promptText stays visible and finishing sets result 203.
     */
    public static Intent createIntent(Context context, int gradeGroupId, int gradeCheckedId) {
        Intent intent = new Intent(context, RegisterCompleteIdentityActivity.class);
        intent.putExtra("grade_group_id", gradeGroupId);
        intent.putExtra("grade_checked_id", gradeCheckedId);
        return intent;
    }

    public static Intent createIntent(Context context, int gradeGroupId, int gradeCheckedId, String source) {
        Intent intent = new Intent(context, RegisterCompleteIdentityActivity.class);
        intent.putExtra("grade_group_id", gradeGroupId);
        intent.putExtra("grade_checked_id", gradeCheckedId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            gradeId = savedInstanceState.getInt("grade_id", gradeId);
            gradeGroupId = savedInstanceState.getInt("grade_group_id", -1);
            gradeCheckedId = savedInstanceState.getInt("grade_checked_id", -1);
            source = savedInstanceState.getString("source");
        }
        // Intent extras are read whenever an intent exists, after the bundle, so they take
        // precedence over the restored row, index and source.
        Intent intent = getIntent();
        if (intent != null) {
            gradeGroupId = intent.getIntExtra("grade_group_id", -1);
            gradeCheckedId = intent.getIntExtra("grade_checked_id", -1);
            source = intent.getStringExtra("source");
        }
        setContentView(R.layout.login_activity_register_complete_identity);

        setTitleBarVisible(false);
        promptText = (TextView) findViewById(R.id.larci_tv_prompt);
        identityPromptSub = (TextView) findViewById(R.id.larci_identity_prompt_sub);

        studentButton = (TextView) findViewById(R.id.larci_identity_student);

        parentButton = (TextView) findViewById(R.id.larci_identity_parent);

        teacherButton = (TextView) findViewById(R.id.larci_identity_teacher);

        relationDialog = new LoadingDialog();
        updatePrompt();
        bindClickListeners();
        initData();
        // Records that the screen opened, tagged with its source.
        NStat.onEvent("MODIFY_GRADE_AND_IDENTITY", "source", source);

    }

    /**
     * Hides the prompt for the registration, logon-1 and Jiguang sources and shows it for any
     * other source, including null.
     */
    private void updatePrompt() {
        if (SOURCE_REGISTRATION_PROCESS.equals(source) || SOURCE_LOGON_PROCESS_1.equals(source) ||
                SOURCE_JIGUANG_LOGIN.equals(source)) {
            promptText.setVisibility(View.GONE);
        } else {
            promptText.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        studentButton.setOnClickListener(this);
        parentButton.setOnClickListener(this);
        teacherButton.setOnClickListener(this);
    }

    /**
     * The three relation labels double as keys into identityIdMap, so the map from getRoleTypes
     * must contain each of them, as well as the student, teacher and parent labels used in
     * onClick.
     */
    private void initData() {
        identityIdMap = GradeCourseLoader.getRoleTypes();
        relationNames = new ArrayList<>();
        relationNames.add("爸爸");
        relationNames.add("妈妈");
        relationNames.add("其他亲属");
    }

    @Override
    public void onClick(View v) {
        // Each identity button highlights itself and resets the other two. Student and teacher
        // also restore the parent button's label, since a picked relation may have replaced it,
        // and start the grade screen at once.
        switch (v.getId()) {
            case R.id.larci_identity_student:
                identityPromptSub.setText(getString(R.string.identity_prompt_student));
                studentButton.setBackgroundResource(R.drawable.classical_choice_grade_selected_bg2);
                parentButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                teacherButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                studentButton.setTextColor(Color.parseColor("#ffffff"));
                parentButton.setTextColor(Color.parseColor("#333333"));
                teacherButton.setTextColor(Color.parseColor("#333333"));
                relationDialog.dismiss();
                parentButton.setText("家长");
                identityType = identityIdMap.get("学生");
                startActivityForResult(
                        RegisterCompleteGradeNewActivity
                                .createIntent(this, gradeGroupId, gradeCheckedId, identityType, source), 2001);
                break;
            case R.id.larci_identity_teacher:
                identityPromptSub.setText(getString(R.string.identity_prompt_teacher));
                teacherButton.setBackgroundResource(R.drawable.classical_choice_grade_selected_bg2);
                studentButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                parentButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                teacherButton.setTextColor(Color.parseColor("#ffffff"));
                studentButton.setTextColor(Color.parseColor("#333333"));
                parentButton.setTextColor(Color.parseColor("#333333"));
                relationDialog.dismiss();
                parentButton.setText("家长");
                identityType = identityIdMap.get("老师");
                startActivityForResult(
                        RegisterCompleteGradeNewActivity
                                .createIntent(this, gradeGroupId, gradeCheckedId, identityType, source), 2001);
                break;
            case R.id.larci_identity_parent:
                identityPromptSub.setText(getString(R.string.identity_prompt_parent));
                parentButton.setBackgroundResource(R.drawable.classical_choice_grade_selected_bg2);
                studentButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                teacherButton.setBackgroundResource(R.drawable.skin_dialog_choose_grade_item_bg_p6);
                parentButton.setTextColor(Color.parseColor("#ffffff"));
                studentButton.setTextColor(Color.parseColor("#333333"));
                teacherButton.setTextColor(Color.parseColor("#333333"));

                // The parent id is set right away and then replaced by the relation's id once a
                // dialog item is picked; the grade screen starts only after that pick.
                identityType = identityIdMap.get("家长");
                relationDialog.show(this, null, null, null, relationNames, new LoadingDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String relationship = relationNames.get(position);
                        parentButton.setText(relationship);
                        identityType = identityIdMap.get(relationship);
                        relationDialog.dismiss();
                        startActivityForResult(RegisterCompleteGradeNewActivity
                                .createIntent(RegisterCompleteIdentityActivity.this, gradeGroupId, gradeCheckedId,
                                        identityType, source), 2001);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In the registration and Jiguang sources back is ignored, keeping the user on this
        // screen.
        if (!SOURCE_REGISTRATION_PROCESS.equals(source) && !SOURCE_JIGUANG_LOGIN.equals(source)) {
            finishWithResult();
        }
    }

    @Override
    public void onLeftButtonClicked(View view) {
        finishWithResult();
    }

    private void finishWithResult() {
        if (SOURCE_LOGON_PROCESS.equals(source) || SOURCE_LOGON_PROCESS_1.equals(source)) {
            Intent intent = new Intent();
            intent.putExtra("IS_SKIP", true);
            setResult(1, intent);
        } else {
            setResult(203);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("grade_id", gradeId);
        bundle.putInt("grade_group_id", gradeGroupId);
        bundle.putInt("grade_checked_id", gradeCheckedId);
        bundle.putString("source", source);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == 1000) {
            finishWithResult();
        }
    }
}
