/*
 * Routed contract for sensitive-word filtering: word lists are initialised and refreshed, a target
 * string yields its matching words as a Set, and URL-based checks answer through a String
 * ResultCallback.
 */
package com.weltaria.route.sensitiveword;

import com.dbt.annotation.router.IProvider;
import com.weltaria.common.utils.ResultCallback;

import java.util.Set;

public interface SensitiveWordProvider extends IProvider {

    void init();

    void loadNewSensitiveWord();

    Set<String> getSensitiveWord(String target);

    void checkThirdSensitiveInfo(int jsonStype, String target, String keyUrl, ResultCallback<String> callback);

    void getSensitiveWordByUrl(String target, ResultCallback<String> callback);

}
