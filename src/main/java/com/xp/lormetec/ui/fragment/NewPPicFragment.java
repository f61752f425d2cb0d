/*
 * Adds a font tab and a picture/template toggle to the PPicFragment image editor. newInstance
 * packs the picture, the edit-view attributes, the source and an optional word template into the
 * arguments, and getData reads the source and template back after the parent has read its own
 * keys. mPresenter is cast to NewPPicPresenter throughout; after the activity exists it fetches
 * font and word styles, which the font tab later uses. Text edits in mode 3 are turned into a
 * generated text image by that presenter.
 */
package com.xp.lormetec.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.presenter.ChangeWordPresenter;
import com.xp.lormetec.ui.presenter.NewPPicPresenter;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;
import com.xp.lormetec.widget.view.touchedit.TouchEditAttribute;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPPicFragment extends PPicFragment {
    private RelativeLayout mRLFont;
    private View mVFont;
    private TextView mTVFont;
    private TextView mTVChooseModel;
    /**
     * Null when no template was passed or the stored value has a different type. In that case the
     * toggle is hidden and only the original picture is used.
     */
    private PicChangeWordTemplate template;
    /**
     * Read from the arguments and returned by getPicSource and to the presenter on save.
     */
    private int source;

    public static NewPPicFragment newInstance(PicInfo chooseImg, ArrayList<TouchEditAttribute> list, int source, PicChangeWordTemplate wordTemplate) {
        NewPPicFragment pPicFragment = new NewPPicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PIC_INFO", chooseImg);
        bundle.putSerializable("KEY_VIEW_INFO", list);
        bundle.putInt("KEY_PIC_SOURCE", source);
        bundle.putSerializable("KEY_TEMPLETE", wordTemplate);
        pPicFragment.setArguments(bundle);
        return pPicFragment;
    }

    @Override
    protected void getData(Bundle bundle) {
        super.getData(bundle);
        if (bundle != null) {
            source = bundle.getInt("KEY_PIC_SOURCE");
            Serializable serializable = bundle.getSerializable("KEY_TEMPLETE");
            // The instanceof test keeps template null when the key is absent.
            if (serializable instanceof PicChangeWordTemplate) {
                template = (PicChangeWordTemplate) serializable;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Presenter cleanup runs on every stop, not only on destroy.
        if (mPresenter != null) {
            ((NewPPicPresenter) mPresenter).destrory();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The style lists are requested once, after the parent has set up mPresenter, so
        // chooseTextFont can read them later.
        super.onActivityCreated(savedInstanceState);
        ((NewPPicPresenter) mPresenter).getTextFontStyle();
        ((NewPPicPresenter) mPresenter).getWordStyleList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRLFont = (RelativeLayout) view.findViewById(R.id.rl_font);
        mRLFont.setVisibility(View.VISIBLE);
        mVFont = view.findViewById(R.id.view_font);
        mTVFont = (TextView) view.findViewById(R.id.tv_font);
        mTVChooseModel = (TextView) view.findViewById(R.id.tv_choose_model);
        mTVChooseModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the toggle, and setModelTextSelected reloads the image for the
                // new state.
                setModelTextSelected(!mTVChooseModel.isSelected());
            }
        });
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        mRLFont.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                chooseTextFont();
            }
        });
        // With a template the toggle starts selected and visible, loading the template image.
        // Without one it is hidden and the original picture path is loaded.
        if (template != null) {
            setModelTextSelected(true);
            ViewUtils.setVisibilityIfChanged(mTVChooseModel, View.VISIBLE);
        } else {
            setModelTextSelected(false);
            ViewUtils.setVisibilityIfChanged(mTVChooseModel, View.GONE);
        }
        // The presenter listens to image loads on mGifImageView.
        if (mPresenter != null) {
            ((NewPPicPresenter) mPresenter).addLoadImageListener(mGifImageView);
        }
    }

    /**
     * Selected shows the template image with the label aligned left; unselected shows the original
     * picture path with the label aligned right. getLocalPath follows the same selected state.
     */
    private void setModelTextSelected(boolean selected) {
        if (mTVChooseModel != null) {
            mTVChooseModel.setSelected(selected);
            if (selected) {
                mTVChooseModel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                loadImage(template.getUrl());
            } else {
                mTVChooseModel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                loadImage(mPicInfo.getPath());
            }

        }
    }


    @Override
    public void showPasterOpView() {
        if (mPresenter != null) {
            TouchEditView selectTouchView = mPresenter.getSelectView();
            // A selected TouchEditImage that shows its edit controls gets the text tools plus the
            // font tab. Any other selection hides the font tab and uses the parent's paster tools.
            if (selectTouchView instanceof TouchEditImage && ((TouchEditImage) selectTouchView).showEditControls()) {
                showTextOpView();
                ViewUtils.setVisibilityIfChanged(mRLFont, View.VISIBLE);
            } else {
                ViewUtils.setVisibilityIfChanged(mRLFont, View.GONE);
                super.showPasterOpView();
            }

        }
    }

    @Override
    protected void chooseBg() {
        // Switching to the background tab clears the font tab's indicator and highlight first.
        ViewUtils.setVisibilityIfChanged(mVFont, View.GONE);
        mTVFont.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        super.chooseBg();
    }

    @Override
    protected void chooseColor() {
        // Same font-tab reset as chooseBg, before the colour tab is selected.
        ViewUtils.setVisibilityIfChanged(mVFont, View.GONE);
        mTVFont.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        super.chooseColor();
    }

    private void chooseTextFont() {
        // Hides the colour and background indicators and highlights the font tab. Mode 3 here is
        // what changeText later checks.
        ViewUtils.setVisibilityIfChanged(mVColor, View.GONE);
        ViewUtils.setVisibilityIfChanged(mVBg, View.GONE);
        ViewUtils.setVisibilityIfChanged(mVFont, View.VISIBLE);
        mTVColor.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        mTVBg.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        mTVFont.setTextColor(getResources().getColor(R.color.black_text_color));
        if (mPresenter != null) {
            addTextEditData(((NewPPicPresenter) mPresenter).getWordStyle(), ((NewPPicPresenter) mPresenter).getSelectViewFontNameIndex(), 3);
        }

    }


    @Override
    public int getPicSource() {
        return source;
    }

    //文字编辑之后获取生成的GIF动图
    @Override
    protected void changeText(String editText, int mode) {
        // Only font-mode edits regenerate the image; other modes are ignored by this override.
        if (mode == 3 && mPresenter != null) {
            ((NewPPicPresenter) mPresenter).generateTextImg(editText, ChangeWordPresenter.processInputText(addTextDialogFragment.getETInput()));
        }

    }


    @Override
    protected void loadImage() {
        // When a template exists its image is loaded regardless of the toggle state; otherwise the
        // parent's loading is used.
        if (template != null) {
            loadImage(template.getUrl());
        } else {
            super.loadImage();
        }

    }

    @Override
    protected String getLocalPath() {
        // The template's local path is used only when a template exists and the toggle is
        // selected.
        return template != null && mTVChooseModel.isSelected() ? getLocalPath(template.getUrl()) : super.getLocalPath();
    }

    @Override
    public void save() {
        // The click is reported with the source after the parent has saved.
        super.save();
        if (mPresenter != null) {
            ((NewPPicPresenter) mPresenter).pingClickNext(source);
        }
    }
}
