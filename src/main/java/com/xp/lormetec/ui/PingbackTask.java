package com.xp.lormetec.ui;

import com.xp.lormetec.widget.view.edit.SGTextView;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.SearchParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a pingback of the old add-text or search result page off the UI thread, with the values
 * the page read when it asked.
 */
class PingbackTask implements Runnable {
    private final SearchParams mParams;

    /**
     * Add-text page: the texts written on the picture, its type and the made picture.
     */
    PingbackTask(AddTextActivity activity, int type, List<SGTextView> texts, int picType, String productId) {
        StringBuilder words = new StringBuilder();
        for (SGTextView text : texts) {
            if (words.length() > 0) {
                words.append(',');
            }
            words.append(text.getText());
        }
        mParams = new SearchParams(type, picType, 0, productId, encode(words.toString()), null);
    }

    /**
     * Search result page: the word, whether it came from a search just made, and which tabs had
     * hits (1 pictures to match, 2 expressions, 3 both).
     */
    PingbackTask(SearchResultActivity activity, int type, boolean justSearch, String word, int hit) {
        mParams = new SearchParams(type, activity.mType, justSearch ? 1 : 0, null, word, hit);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public void run() {
        AppPingback.sendPingbackWithProduct(mParams);
    }
}
