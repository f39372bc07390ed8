/*
 * Builds grade and course choices from a JSON asset when constructed. Each array element supplies
 * a grade id, a name and a "Course" array of objects with id and name. Grades that the current
 * mode excludes are skipped. The rest are appended to the grade list in file order and mapped by
 * id to their courses, and in teacher mode grade 61 is appended last.
 */
package com.syronix.appfactory.common.grade;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.homework.common.utils.StreamUtils;
import com.baidu.homework.core.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeCourseLoader {
    private List<Pair<Integer, String>> gradeList;
    private SparseArray<List<Pair<Integer, String>>> courseMap;
    private boolean isTeacherMode;
    private boolean useGradeCourseJson = false;

    public static final int[] EXCLUDED_GRADE_IDS = {
            60, 61, 11, 12, 13, 14, 15, 16, 2, 3, 4, 5, 6, 7, 20, 30
     };

    /**
     * Loading happens inside the constructor, so the lists are complete once it returns; a failure
     * leaves them holding whatever was read before it.
     */
    public GradeCourseLoader(Context context, boolean isTeacherMode) {
        gradeList = new ArrayList<>();
        courseMap = new SparseArray<>();
        this.isTeacherMode = isTeacherMode;
        // 从Assets文件夹中加载年级和科目数据
        loadGradeData(context);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Pair<Integer, String>> getGradeList() {
        return gradeList;
    }

    /**
     * 检查年级ID是否应该被排除
     */
    private boolean isExcludedGrade(int gradeId) {
        // 如果是老师模式，则根据老师模式排除特定的年级ID
        if (isTeacherMode) {
            // Teacher mode excludes only grade 1, and so keeps 61 and 11 to 16.
            return gradeId == 1;
        }
        
        // 非老师模式下的排除条件
        if (gradeId == 61) {
            return true;
        }
        
        // 排除11-16年级
        if (gradeId >= 11 && gradeId <= 16) {
            return true;
        }
        return false;
    }

    private void loadGradeData(Context context) {
        try {
            // useGradeCourseJson控制加载哪个json文件
            String fileName = useGradeCourseJson ? "GradeAndCourse.json" : "GradeAndClass.json";
            InputStream inputStream = context.getAssets().open(fileName);
            byte[] buffer = StreamUtils.toByteArray(inputStream);
            String json = new String(buffer, Charset.forName("UTF-8"));
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject gradeObject = jsonArray.getJSONObject(i);
                // getInt and getString throw JSONException on a missing key, which ends the loop;
                // grades added so far remain.
                int gradeId = gradeObject.getInt("id");
                
                // 检查该年级是否应该被排除
                if (isExcludedGrade(gradeId)) {
                    continue;
                }
                
                String gradeName = gradeObject.getString("name");
                gradeList.add(new Pair<>(gradeId, gradeName));

                JSONArray courseArray = gradeObject.getJSONArray("Course");
                List<Pair<Integer, String>> courses = new ArrayList<>();
                for (int j = 0; j < courseArray.length(); j++) {
                    JSONObject courseObject = courseArray.getJSONObject(j);
                    int courseId = courseObject.getInt("id");
                    String courseName = courseObject.getString("name");
                    courses.add(new Pair<>(courseId, courseName));
                }
                courseMap.put(gradeObject.getInt("id"), courses);
            }
            
            // ID 61未被排除时，补充学前班
            if (!isExcludedGrade(61)) {
                // Only teacher mode gets here, because the other mode excludes 61; the entry gets
                // the single course id 2.
                gradeList.add(new Pair<>(61, "学前班"));
                List<Pair<Integer, String>> coursesForPreSchool = new ArrayList<>();
                coursesForPreSchool.add(new Pair<>(2, "数学"));
                courseMap.put(61, coursesForPreSchool);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static HashMap<String, Integer> getRoleTypes() {
        // Builds a new map on every call, mapping seven role labels to the codes 0 to 6.
        HashMap<String, Integer> roleApp = new HashMap<>();
        roleApp.put("未设置", 0);
        roleApp.put("学生", 1);
        roleApp.put("老师", 2);
        roleApp.put("家长", 3);
        roleApp.put("爸爸", 4);
        roleApp.put("妈妈", 5);
        roleApp.put("其他亲属", 6);
        return roleApp;
    }

}
