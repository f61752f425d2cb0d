package com.tencent.qqpinyin.thirdexpress.library;

import android.os.RemoteException;

import com.tencent.qqpinyin.thirdparty.aidl.ThirdExpressionBean;
import com.tencent.qqpinyin.thirdparty.aidl.ThirdTabBean;

/**
 * ThirdExpressionBean 管理类
 */

public interface ThirdExpressionManager {

    /**
     * 校验是否能够打开录入法
     */
    void isValid(String packageName, OnThirdExpressionCallback callback) throws RemoteException;

    /**
     * 安装 ThirdExpressionBean
     */

    void sendThirdExpressionBean(ThirdExpressionBean expressionBean, OnThirdExpressionCallback callback) throws RemoteException;

    /**
     * 安装 第三方表情
     */
    void sendExpressionToTab(ThirdTabBean expressionBean, OnThirdExpressionCallback callback) throws RemoteException ;

    /**
     * 资源销毁
     */
    void destroy();
}
