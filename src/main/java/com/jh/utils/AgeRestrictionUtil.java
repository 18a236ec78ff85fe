package com.jh.utils;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * 年龄限制: the age the age dialog stored ("1" 13 or older, "2" younger, else not answered).
 */
public class AgeRestrictionUtil {

    private static String getAge() {
        return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
    }

    /** A user under 13 gets child-directed ads. */
    public static boolean isAgeRestrictedUser() {
        return "2".equals(getAge());
    }

    /** Whether the user has answered the age question. */
    public static boolean canReturnAge() {
        String age = getAge();
        return "1".equals(age) || "2".equals(age);
    }
}
