/*
 * Static entry point that builds a ThirdExpressionManager for the given Activity through
 * ThirdExpressionManagerImpl.
 */
package com.tencent.qqpinyin.thirdexpress.library;

import android.app.Activity;

/**
 * 工厂类
 */

public class ThirdExpressionFactory {

    public static ThirdExpressionManager create(Activity activity) {
        return new ThirdExpressionManagerImpl().create(activity);
    }
}
