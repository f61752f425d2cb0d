package com.xp.lormetec.ui.fragment;

import android.os.Bundle;

import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.RecordActivity;

/**
 * After the material upload: closes the loading dialog and opens the record screen with the
 * uploaded template, as SoundsExpListActivity does.
 */
class UploadSuccessTask implements Runnable {
    private final ScanDetialPicFragment fragment;
    private final SoundsExpTemplates templates;

    UploadSuccessTask(ScanDetialPicFragment fragment, SoundsExpTemplates templates) {
        this.fragment = fragment;
        this.templates = templates;
    }

    @Override
    public void run() {
        fragment.hideDialog();
        if (templates != null && fragment.getBaseActivity() != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("KEY_PIC_INFO", templates);
            fragment.getBaseActivity().openActivity(RecordActivity.class, extras);
        }
    }
}
