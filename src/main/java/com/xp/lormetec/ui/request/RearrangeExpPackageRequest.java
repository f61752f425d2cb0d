/*
 * Posts a new order for expression packages, inheriting PayAttentionRequest's reply handling and
 * code tracking.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

/**
 * 重排表情包
 */
public class RearrangeExpPackageRequest extends PayAttentionRequest {

    @Override
    protected String getUrl() {
        return HttpUrls.REARRANGE_EXP_PACKAGE;
    }

}
