/*
 * Checks whether the installed com.tencent.qqpinyin package is older than 5.7.2. It removes the
 * dots from both version names and compares them as integers; a missing or unparsable version name
 * counts as no update needed.
 */
package com.tencent.qqpinyin.thirdexpress.library.service;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqpinyin.thirdexpress.library.util.PackageUtils;

/**
 * 检查更新工具类
 */
public class CheckUpdateHelper {

    /**
     * 是否有升级 ，判断是否要升级
     */
    public static boolean isUpdateQQInput(Context context){
        String localVersionNameStr = PackageUtils.getVersionName(context, "com.tencent.qqpinyin");
        if(TextUtils.isEmpty(localVersionNameStr)){
            return false;
        }

        //转换
        String localVersionName = localVersionNameStr.replace(".","");
        // For example, an installed 5.6.0 becomes 560, which is below 572, so the method returns
        // true.
        String requiredVersionName = "5.7.2".replace(".","");
        try {
            int localVersionNum = Integer.parseInt(localVersionName);
            int requiredVersionNum = Integer.parseInt(requiredVersionName);

            //判断
            if(localVersionNum < requiredVersionNum){
                return true;//需要升级
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

}
