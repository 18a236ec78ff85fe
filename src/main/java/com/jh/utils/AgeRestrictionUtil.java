package com.jh.utils;

import com.common.route.age.AgeProvider;

import provider.ProviderRegistry;

/**
 * 年龄限制: the age the age service keeps ("1" 13 or older, "2" younger, else not answered).
 */
public class AgeRestrictionUtil {

    private static String getAge() {
        AgeProvider provider = ProviderRegistry.getInstance().getProvider(AgeProvider.class);
        return provider == null ? "0" : provider.getAgeValue();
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
