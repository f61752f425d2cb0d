/*
 * Holds one banner's click target as parsed from a response and turns it into navigation. jump
 * reads jumpType to pick a target screen. It uses jumpKey as that screen's numeric id, search
 * word, web view argument or tool key, and passes content along as the second text argument.
 * Before dispatching it stores the page in ExpPackagePingback.firstPage. For types 4 to 7 it also
 * sets StatusPingback.pendingStatus after the open call, but for 4, 5 and 7 a jumpKey that fails
 * to parse skips both the open and that write.
 */
package com.xp.lormetec.http.json.object;

import com.lormetec.apt.Navigator;
import com.xp.lormetec.event.UpdateManager;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BiaoqingCategoryListActivity;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.StatusPingback;

import java.io.Serializable;

public class BannerActionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Its meaning depends on jumpType: a numeric id for 4, 5, 7 and 9, a search term for 6, the
     * web view argument for 0 and a tool key for 11.
     */
    private String jumpKey;
    private int jumpType;
    private String content;
    private String picUrl;
    private final String TAG = "BannerActionInfo";

    private final int JUMP_TYPE_CHANGE_OPEN_SORT_DETAIL = 5;
    private final int JUMP_TYPE_CHANGE_OPEN_SUB_SORT_DETAIL = 4;
    private final int JUMP_TYPE_CHANGE_OPEN_SEARCH = 6;
    private final int JUMP_TYPE_THEME = 7;
    private final int JUMP_TYPE_CHANGE_OPEN_H5 = 0;
    private final int JUMP_TYPE_SOUND_EXP = 8;
    private final int JUMP_TYPE_SOUND_THEME_DETAILS = 9;
    private final int JUMP_TYPE_TOOLS = 11;

    /**
     * Tool keys compared with jumpKey when jumpType is 11; any other value, null included, falls
     * through to the update check.
     */
    private static String KEY_SHENPEITU = "1";
    private static String KEY_SOUND_EXP_LIST = "2";
    private static String KEY_DOUTU = "3";
    private static String KEY_CHANGE_PIC = "4";
    private static String KEY_BIAOQING_WORD = "5";
    private static String KEY_MAKE_GIF = "6";

    public BannerActionInfo() {

    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setJumpKey(String jumpKey) {
        this.jumpKey = jumpKey;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * page is written to ExpPackagePingback.firstPage on every call, whatever jumpType holds, and
     * is passed on to most target screens. Types with no case, such as 1 to 3 or 10, do nothing
     * further.
     */
    public void jump(BaseActivity baseActivity, int page) {
        // The message string is built only while debug logging is on; otherwise an empty string is
        // passed.
        DebugLog.print(TAG, DebugLog.isEnabled() ? "jumpType=" + this.jumpType : "");
        ExpPackagePingback.firstPage = page;
        switch (jumpType) {
            case JUMP_TYPE_CHANGE_OPEN_H5:
                IPresenter.openShowWebviewActivity(baseActivity, this.jumpKey, this.content);
                break;
            case JUMP_TYPE_CHANGE_OPEN_SUB_SORT_DETAIL:
                // Long.parseLong throws NumberFormatException for a null or non-numeric key such
                // as "12a". The catch logs it, no screen opens, and pendingStatus keeps its old
                // value.
                try {
                    OfficialExpPackageDetailActivity.openDetailActivity(baseActivity, page, Long.parseLong(this.jumpKey),
                            this.content, "", false);
                    StatusPingback.pendingStatus = page;
                } catch (NumberFormatException e) {
                    DebugLog.print(TAG, DebugLog.isEnabled() ? "e=" + e : "");
                }
                break;
            case JUMP_TYPE_CHANGE_OPEN_SORT_DETAIL:
                try {
                    DetailFirstCategoryActivity.openDetailFirstCategoryActivity(baseActivity, page, Long.parseLong(this.jumpKey), this.content);
                    StatusPingback.pendingStatus = page;
                } catch (NumberFormatException e) {
                    DebugLog.print(TAG, DebugLog.isEnabled() ? "e=" + e : "");
                }
                break;
            case JUMP_TYPE_CHANGE_OPEN_SEARCH:
                // Nothing is parsed here, so pendingStatus is always set for this type.
                IPresenter.openExpressSpecialSearchResultActivity(baseActivity, this.jumpKey, page);
                StatusPingback.pendingStatus = page;
                break;
            case JUMP_TYPE_THEME:
                try {
                    // Unlike the other id cases, the key is parsed as an int. A key above
                    // Integer.MAX_VALUE, such as "3000000000", therefore fails and is only printed
                    // as a stack trace.
                    BiaoqingCategoryListActivity.openBiaoqingCategoryListActivity(baseActivity, 321, page,
                            Integer.parseInt(this.jumpKey), this.content);
                    StatusPingback.pendingStatus = page;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case JUMP_TYPE_SOUND_EXP:
                // Only the two sound cases and the fallback tools branch check for a null
                // activity.
                if (baseActivity != null) {
                    Navigator.open(baseActivity, "/home/soundexplist");
                }
                break;
            case JUMP_TYPE_SOUND_THEME_DETAILS:
                if (baseActivity != null) {
                    try {
                        // pendingStatus is not set for this type.
                        SoundThemeDetailActivity.openDatailActivity(baseActivity, Long.parseLong(this.jumpKey), this.content, page,
                                false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case JUMP_TYPE_TOOLS:
                DebugLog.print(TAG, DebugLog.isEnabled() ? "jumpKey=" + this.jumpKey : "");
                // Calling equals on the constant keeps a null jumpKey from throwing; null matches
                // no key and reaches the update branch.
                if (KEY_SHENPEITU.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/shenpeitu");
                } else if (KEY_SOUND_EXP_LIST.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/soundexplist");
                } else if (KEY_DOUTU.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/doutu");
                } else if (KEY_CHANGE_PIC.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/changepic");
                } else if (KEY_BIAOQING_WORD.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/biaoqingword");
                } else if (KEY_MAKE_GIF.equals(jumpKey)) {
                    Navigator.open(baseActivity, "/home/makegif");
                }  else {
                    // Any unrecognised tool key starts an update task, but only while the activity
                    // exists and is not finishing.
                    if (baseActivity != null && ! baseActivity.isFinishing()) {
                        UpdateManager.getInstance().createUpdateTask(baseActivity).execute();
                    }
                }
            default:
                break;
        }
    }
}
