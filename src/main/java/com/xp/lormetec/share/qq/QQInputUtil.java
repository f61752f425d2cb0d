package com.xp.lormetec.share.qq;

import com.tencent.qqpinyin.thirdexpress.library.ThirdExpressionFactory;
import com.tencent.qqpinyin.thirdexpress.library.ThirdExpressionManager;
import com.xp.lormetec.ui.BaseActivity;

/**
 * The keyboard-export link of a ui.BaseActivity, made on each start and released on stop, as
 * qqinput.QQInputExporter is for the AppBaseActivity screens: it holds the keyboard library's
 * expression manager for the activity and destroys it on release.
 */
public class QQInputUtil {
    private ThirdExpressionManager expressionManager;

    public QQInputUtil(BaseActivity activity) {
        expressionManager = ThirdExpressionFactory.create(activity);
    }

    /** Destroys the manager; later calls do nothing. */
    public void release() {
        if (expressionManager != null) {
            try {
                expressionManager.destroy();
            } catch (Exception e) {
                // released all the same
            }
            expressionManager = null;
        }
    }
}
