/*
 * Extends ISquareHotView with material upload success, which carries SoundsExpTemplates, and
 * upload failure.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.SoundsExpTemplates;

public interface ISoundExpListView extends ISquareHotView {

    void uploadMaterialSucc(SoundsExpTemplates soundsExpTemplates);

    void uploadMaterialFail();

}
