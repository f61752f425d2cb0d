package com.xp.lormetec.http.nclient;

import android.net.Uri;

import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.StringUtils;

/**
 * Sync request to fetch raw bytes for a url and an optional text.
 */

public class EncodedUrlRequest {

    private String url;
    private String encodedText;

    public EncodedUrlRequest(String text, String url) {
        this.url = url;
        // The text is URI-encoded here. The url is URI-encoded when the query is built.
        encodedText = Uri.encode(text);
    }

    public byte[] fetch(){
        String url = HttpUrls.ENCODED_PIC_URL;
        url += "?url=" + Uri.encode(this.url);
        // The text parameter is left off when the encoded text is empty.
        url += StringUtils.isEmpty(encodedText) ? "" : "&text=" + encodedText;
        return HttpClient.getBytes(url, null, IPresenter.addHeader());
    }
}
