/*
 * Builds the registration request: buildInput sets sex, gradeId and invitationCode on an Input
 * whose private constructor fixes the target class, path and method in InputBase. getParams passes
 * these values as a map, with sex kept as the Sex object itself.
 */
package com.syronix.appfactory.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.sapi2.social.config.Sex;
import com.syronix.appfactory.base.ServerConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserRegister implements Serializable {

  public static class Input extends InputBase {
    public Sex sex;
    public int gradeId;
    public int invitationCode;

    private Input() {
      __aClass = UserRegister.class;
      __url = "/napi/user/register";
      __method = 1;
    }

    public static Input buildInput(Sex sex, int gradeId, int invitationCode) {
      Input input = new Input();
      input.sex = sex;
      input.gradeId = gradeId;
      input.invitationCode = invitationCode;
      return input;
    }

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("sex", sex);
      params.put("gradeId", gradeId);
      params.put("invitationCode", invitationCode);
      return params;
    }

    @Override
    public String toString() {
      // Here sex is written as its enum ordinal, so toString needs a non-null sex; the first Sex
      // constant puts sex=0 in the query.
      return ServerConfig.getBaseUrl() + "/napi/user/register" + "?" + "" + "&sex=" + sex.ordinal() + "&gradeId=" + gradeId + "&invitationCode=" + invitationCode;
    }
  }
}
