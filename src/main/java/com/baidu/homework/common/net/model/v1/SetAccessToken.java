/*
 * Input posts openid, nickname, avatar, sex, unionId and refreshToken to /session/setaccesstoken.
 * The response class holds code, zybuss, phoneNumber, passwordExist, skipBtn and a nested UserInfo
 * with avatar, uname and sex. Input carries sex as a String, while UserInfo types it as Sex.
 * unionId is a long and is always sent, e.g. unionId=0, while null strings are left out of the
 * query.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import com.baidu.sapi2.social.config.Sex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SetAccessToken implements Serializable {
    public String code;
    public String zybuss;
    public String phoneNumber;
    public int passwordExist;
    public int skipBtn;
    public UserInfo userInfo;

    /**
     * Nested part of the response; it is Serializable like its outer class, so the outer object
     * can be serialized with it.
     */
    public static class UserInfo implements Serializable {
        public String avatar;
        public String uname;
        public Sex sex;
    }

    public static class Input extends InputBase {
        public String openid;
        public String nickname;
        public String avatar;
        public String sex;
        public long unionId;
        public String refreshToken;

        private Input(String openid, String nickname, String avatar, String sex, long unionId, String refreshToken) {
            __aClass = SetAccessToken.class;
            __url = "/session/setaccesstoken";
            __method = 1;
            this.openid = openid;
            this.nickname = nickname;
            this.avatar = avatar;
            this.sex = sex;
            this.unionId = unionId;
            this.refreshToken = refreshToken;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("openid", openid);
            params.put("nickname", nickname);
            params.put("avatar", avatar);
            params.put("sex", sex);
            params.put("unionId", unionId);
            params.put("refreshToken", refreshToken);
            return params;
        }

        public static Input buildInput(String openid, String nickname, String avatar, String sex, long unionId, String refreshToken) {
            return new Input(openid, nickname, avatar, sex, unionId, refreshToken);
        }
    }
}
