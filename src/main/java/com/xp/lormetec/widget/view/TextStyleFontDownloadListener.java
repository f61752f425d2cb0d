package com.xp.lormetec.widget.view;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.local.data.object.TextStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The font download of a text style: the font is written to its cache file, the style is marked
 * downloaded and the chosen style is sent; on failure the style can be tapped again.
 */
public class TextStyleFontDownloadListener implements RequestHandler {

    private final transient TextStyleChooseView view;
    private final File file;
    private final boolean retried;
    private final transient TextStyle word;
    private final transient TextStyle chosen;

    public TextStyleFontDownloadListener(TextStyleChooseView view, File file, boolean retried, TextStyle word,
                                         TextStyle chosen) {
        this.view = view;
        this.file = file;
        this.retried = retried;
        this.word = word;
        this.chosen = chosen;
    }

    @Override
    public void onHandlerSucc(Object... result) {
        byte[] body = result != null && result.length > 0 && result[0] instanceof byte[] ? (byte[]) result[0] : null;
        if (body == null || !write(body)) {
            onHandlerFail();
            return;
        }
        word.mDownloadState = TextStyle.DOWNLOAD_STATE.DONWLOADED;
        view.refreshAdapter();
        TextStyleItemListener.chooseStyle(view, chosen);
    }

    @Override
    public void onHandlerFail(Object... error) {
        word.mDownloadState = TextStyle.DOWNLOAD_STATE.NONE;
        view.refreshAdapter();
    }

    private boolean write(byte[] body) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }
}
