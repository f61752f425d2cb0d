/*
 * Supplies the data of the Mine page by blocking on network clients and local stores. loadList
 * returns the list from BlackModelPicRequestClient, fillCreateExp rebuilds a caller-owned list
 * into a fixed-size grid headed by "Add", and getWorkCounts triggers a count refresh and then
 * reads three totals from SquareInfoCache and DatabaseHelper. Each method issues its request
 * synchronously with request(true) or getJsonData(true) before reading results.
 */
package com.xp.lormetec.nui.presenter.mine;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageListClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.nclient.BlackModelPicRequestClient;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.request.GetAttentionFansCountRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Mine 页面的数据
 *
 * @Title: MineItemProvider.java
 * @Package com.xp.lormetec.nui.presenter.mine
 */
public class MineItemProvider implements MineDataHandler {


    @Override
    public List<Object> loadList() {
        List<Object> blackModelHeadPicList;
        // A fresh client is made per call; on failure an empty, never null, list is returned.
        BlackModelPicRequestClient blackRequestClient = new BlackModelPicRequestClient();
        blackRequestClient.request(true);

        boolean success = blackRequestClient.isSuccess();
        if (success) {
            blackModelHeadPicList = blackRequestClient.getResult();
        } else {
            blackModelHeadPicList = new ArrayList<>();
        }
        return blackModelHeadPicList;

    }

    @Override
    public boolean fillCreateExp(List<Object> list) {
        boolean isTruncated = false;
        String title = "Add";
        // The shared client for id 84 is reconfigured to page 0 and type 2 before each request.
        ExpPackageListClient expListClient = (ExpPackageListClient) DataClientManager.getInstance().getClient(84);
        expListClient.setPage(0);
        expListClient.setType(2);
        expListClient.request(true);
        // The request runs even when list is null; then nothing is filled and false is returned.
        if (list != null) {
            list.clear();
            list.add(title);//以Add开头，然后填充表情包
            List<ExpPackageInfo> packageListResult = expListClient.getList(1);
            if (packageListResult != null)
                list.addAll(packageListResult);

            // More than eight entries, counting "Add", are cut back to eight from the end, and
            // true reports the cut.
            if (list.size() > 8) {
                for (int i = list.size() - 1; i >= 8; i--) {
                    list.remove(i);
                }
                isTruncated = true;
            } else {
                // Padding with empty objects rounds up to four or eight entries: "Add" plus two
                // packages gives three, padded by one to four; "Add" plus five gives six, padded
                // by two to eight. Exactly four or eight stay as they are.
                int addNum = 0;
                if (list.size() < 4) {
                    addNum = 4 - list.size();
                } else if (list.size() > 4
                        && list.size() < 8) {
                    addNum = 8 - list.size();//不足8个时，用空对象补齐到8个
                }
                for (int i = 0; i < addNum; i++) {
                    list.add(new Object());
                }
            }
        }
        return isTruncated;
    }


    @Override
    public int[] getWorkCounts(String id) {

        // 请求刷新计数数据
        GetAttentionFansCountRequest attentionRequest = (GetAttentionFansCountRequest) RequestClientFactory
                .createRequestClient(RequestClientFactory.GET_ATTENTION_FANS_COUNT_REQUEST);
        // The refresh runs first so the cache read below sees the updated user info.
        attentionRequest.setUId(id);
        attentionRequest.getJsonData(true);
        // Slots are 0 for works, 1 for collected pictures and 2 for collected packages; a null
        // cached user or a negative count leaves that slot at zero.
        int[] result = new int[3];
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(id);
        if (squareUserInfo != null) // 作品数：已上传+已保存
        {
            // Works add the uploaded count from the cache to the locally saved picture count.
            if (squareUserInfo.getWorkCount() >= 0)
                result[0] = squareUserInfo.getWorkCount() + DatabaseHelper.getSavedPicInfoCount();
            // 已收藏图片数
            if (squareUserInfo.getCollectPicCount() >= 0)
                result[1] = DatabaseHelper.getPicInfoCount();
            //已收藏表情包数
            if (squareUserInfo.getCollectExpCount() >= 0)
                result[2] = squareUserInfo.getCollectExpCount();
        }
        return result;
    }

}
