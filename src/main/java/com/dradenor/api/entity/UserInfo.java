/*
 * Mutable user record whose nested profile holds first and last names and a gender defaulting to
 * UNKNOWN. Every string starts empty, the numeric fields start at zero, and each instance creates
 * its own Profile.
 */
package com.dradenor.api.entity;

import com.baidu.sapi2.social.config.Sex;

public class UserInfo {

    public static class Profile {

        public String firstName = "";
        public String lastName = "";
        public Sex gender = Sex.UNKNOWN;
    }

    public String nickname = "";
    public Profile profile = new Profile();
    public String avatarUrl = "";
    public String email = "";
    public int level = 0;
    public int score = 0;
}
