/*
 * Reports an update task. Input posts taskId and vc to /pluto/app/updatereport and names
 * PlutoUpdateReport, which has no fields, as the response class. The long task id goes into the
 * map boxed and becomes text only when getQuery joins the pairs, e.g. taskId=42.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlutoUpdateReport implements Serializable {

    public static class Input extends InputBase {
        public long taskId;
        public int vc;

        private Input(long taskId, int vc) {
            __aClass = PlutoUpdateReport.class;
            __url = "/pluto/app/updatereport";
            __method = 1;
            this.taskId = taskId;
            this.vc = vc;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("taskId", taskId);
            params.put("vc", vc);
            return params;
        }

        public static Input buildInput(long taskId, int vc) {
            return new Input(taskId, vc);
        }
    }
}
