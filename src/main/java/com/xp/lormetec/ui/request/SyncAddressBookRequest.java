/*
 * Sends the inherited PayAttentionRequest request to the address-book upload endpoint; only the
 * URL is overridden.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

/**
 * 上传通讯录请求
 */
public class SyncAddressBookRequest extends PayAttentionRequest{

    @Override
    protected String getUrl() {
        return HttpUrls.SYNC_ADDRESS_BOOK;
    }
}
