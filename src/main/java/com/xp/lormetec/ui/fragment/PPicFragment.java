/*
 * Hosts an image-editing screen on which the user lays text and sticker overlays over one picture,
 * possibly an animated GIF, and then saves the result. It acts as the IPPicView of a presenter:
 * onCreate reads the picture info and any saved overlay attributes from the arguments, and
 * onActivityCreated re-reads them from saved state, creates the presenter, wires the views,
 * requests sticker categories and rebuilds the overlays. The presenter then calls back into this
 * fragment to add overlay views, fill the bottom lists, show or hide the progress area and report
 * a finished or failed save. Views are bound in onCreateView and must exist before initView runs.
 * The picture is loaded only after the first layout pass has sized the image view.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lormetec.apt.service.imageloader.view.ChangeSpeedGifView;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.object.PasterInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IPPicView;
import com.xp.lormetec.ui.presenter.NewPPicPresenter;
import com.xp.lormetec.ui.presenter.PPicPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.TiezhiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.EditFactory;
import com.xp.lormetec.view.adapter.multi.factory.TextEditFactory;
import com.xp.lormetec.widget.view.dialogfragment.AddTextDialogFragment;
import com.xp.lormetec.widget.view.touchedit.TouchEditAttribute;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**编辑图片fragment
 */
public class PPicFragment extends BaseFragment implements IPPicView {
    private final String TAG = "PPicFragment";

    /**
     * Shows the picture being edited; a non-null getMovie() marks it as animated, which isGif and
     * save rely on.
     */
    protected GifImageView mGifImageView;
    protected TextView mTVBg;//背景
    protected TextView mTVColor;//颜色

    protected RelativeLayout editTextFL;//点击编辑文字的布局
    protected RelativeLayout rlMiddle;//中间的图片的布局
    private RelativeLayout rlNoData;//没有网络数据的布局

    //图片数据---
    protected PicInfo mPicInfo;//需要编辑的图片
    /**
     * Set by loadImage only for paths that do not start with "http"; until then it is null and
     * getLocalPath falls back to the original path.
     */
    private String localCopyPath;//本地复制路径

    //TouchEditView数据
    private List<TouchEditAttribute> mTouchEditViews;

    /**
     * Built lazily by initEditColor the first time a text or sticker panel opens; addTextEditData
     * needs it to exist.
     */
    private NormalMultiTypeAdapter mEditTextAdapter;//编辑文字的adapter
    protected PPicPresenter mPresenter;

    /**
     * Created in showPasterInfo; updateBottomData and getAdapter read it, so sticker categories
     * must have arrived before the presenter refreshes the bottom list.
     */
    private NormalMultiTypeAdapter mToolsAdapter;

    protected AddTextDialogFragment addTextDialogFragment;
    private RecyclerView mRVTitle;
    private RecyclerView mRVContent;
    private TiezhiTypeAdapter mTiezhiTypeAdapter;

    private RelativeLayout mRLColor;
    private RelativeLayout mRLBg;
    private RecyclerView mRVColor;
    protected View mVColor;
    protected View mVBg;
    private TextView mTVEditText;
    private View viewLine;
    /**
     * Both animations are built on first use by getShowAction and getHiddenAction and then reused.
     */
    TranslateAnimation mShowAction;//弹出动画效果
    TranslateAnimation mHiddenAction;//隐藏动画效果

    /**
     * Its visibility doubles as the "save in progress" flag read by isWorkIng.
     */
    private RelativeLayout mRLDialog;//制作过程添加的提示区域
    private ViewFlipper mViewFlipper;

    /**
     * Type codes passed to the input dialog and back to changeText; EDIT_ADD_TEXT and
     * EDIT_VIDEO_DESCRIPTION also tag which list (colors or backgrounds) the edit panel shows.
     */
    public final static int ADD_TEXT = 0;//增加文字
    public final static int EDIT_ADD_TEXT = 1;//编辑文字
    public final static int EDIT_VIDEO_DESCRIPTION = 2;
    public final static int EDIT_CHANGE_WORDS = 3;
    /**
     * Non-null only while the confirm dialog built by showSaveTipView exists; closeSaveTipView
     * resets it.
     */
    private Dialog saveDialog;

    /**
     * 文字编辑类型
     */
    private int textEditType = -1;

    /**
     * Stores the picture and overlay list under the same two keys that onSaveInstanceState writes,
     * so getData reads either bundle the same way.
     */
    public static PPicFragment newInstance(PicInfo picInfo, ArrayList<TouchEditAttribute> attributeList) {
        PPicFragment fragment = new PPicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PIC_INFO", picInfo);
        bundle.putSerializable("KEY_VIEW_INFO", attributeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridable hook for supplying the presenter; showPasterInfo casts mPresenter to
     * NewPPicPresenter, so a replacement must still be one for that path to work.
     */
    protected void initPresenter() {
        mPresenter = new NewPPicPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: saved state is applied first, the presenter must exist before initView's
        // listeners and the sticker request, and reloadView then recreates the overlays from
        // mTouchEditViews.
        DebugLog.v(TAG, DebugLog.isDebug() ? "onActivityCreated:savedInstanceState=" + savedInstanceState : "");
        super.onActivityCreated(savedInstanceState);
        getData(savedInstanceState);//取数据
        initPresenter();
        initView();
        mPresenter.getPaster((BaseActivity) mContext);
        mPresenter.reloadView(mTouchEditViews, mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mPicInfo and mTouchEditViews from the creation arguments; onActivityCreated may
        // replace them with saved-state values.
        getData(getArguments());
    }

    protected void getData(Bundle bundle) {
        DebugLog.v(TAG, DebugLog.isDebug() ? "getData:bundle=" + bundle : "");
        // A null bundle leaves the fields as they are, so on a fresh start the values read from
        // the arguments in onCreate survive the call with a null savedInstanceState.
        if (bundle != null) {
            mPicInfo = (PicInfo) bundle.getSerializable("KEY_PIC_INFO");
            mTouchEditViews = (List<TouchEditAttribute>) bundle.getSerializable("KEY_VIEW_INFO");
            DebugLog.v(TAG, DebugLog.isDebug() ? "mTouchEditViews=" + mTouchEditViews : "");
        }
    }

    protected void initView() {
        // Sizing and loading wait for the first global layout, when the image view's real
        // dimensions are known.
        mGifImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so sizing and loading happen only once per view.
                ViewUtils.removeLayoutListener(mGifImageView, this);
                if (mPresenter != null) {
                    DebugLog.v(TAG, DebugLog.isDebug() ? "mGifImageView.h=" + mGifImageView.getHeight() : "");
                    // The presenter computes the image view's size from the picture info, with the
                    // edit_image_min_size dimension as the lower bound.
                    PPicPresenter.setImageParams(mGifImageView, mPicInfo, getResources().getDimensionPixelSize(R.dimen.edit_image_min_size));
                }
                loadImage();
            }
        });
        mTVEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.editText();
                }
            }
        });
        // Tapping the empty area around the picture deselects every overlay.
        rlMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.disSelectedAll();
                }
            }
        });
        mRLColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseColor();
            }
        });
        mRLBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBg();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVTitle.setLayoutManager(linearLayoutManager);
        mRVTitle.setHasFixedSize(true);
        // The tools list refuses horizontal scrolling while it holds one item or none, e.g.
        // getItemCount() of 1 returns false even though the orientation is horizontal.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollHorizontally() {
                if (mToolsAdapter != null) {
                    return super.canScrollHorizontally() && mToolsAdapter.getItemCount() > 1;
                } else {
                    return super.canScrollHorizontally();
                }
            }
        };
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVContent.setLayoutManager(linearLayoutManager1);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVColor.setLayoutManager(linearLayoutManager2);
        mRVColor.setHasFixedSize(true);
    }

    /**
     * Needs mPresenter to be set, because the item click listener comes from the presenter.
     */
    private void initEditColor() {
        mEditTextAdapter = new NormalMultiTypeAdapter(mContext, new EditFactory());
        mEditTextAdapter.setOnComplexItemClickListener(mPresenter.createTextEditClickListener());
        mRVColor.setAdapter(mEditTextAdapter);
    }

    /**
     * Records which list is shown so getTextEditType can tell the presenter, then replaces the
     * adapter's contents, marks selectedIndex as the chosen item and scrolls back to the first
     * item.
     */
    protected void addTextEditData(List<Object> modelTypeList, int selectedIndex, int type) {
        textEditType = type;
        mEditTextAdapter.clear();
        mEditTextAdapter.setPosition(selectedIndex);
        mEditTextAdapter.appendList(modelTypeList);
        mRVColor.scrollToPosition(0);
    }

    /**
     * 选择了文字下的颜色
     */
    protected void chooseColor() {
        // Shows the underline under the color tab, hides the one under the background tab and
        // swaps the label colors; chooseBg does the mirror image.
        ViewUtils.setVisibilityIfChanged(mVColor, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mVBg, View.GONE);
        mTVColor.setTextColor(getResources().getColor(R.color.black_text_color));
        mTVBg.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        if (mPresenter != null) {
            // The color list is tagged EDIT_ADD_TEXT and preselects the color of the currently
            // selected overlay.
            addTextEditData(mPresenter.getColorList(), mPresenter.getSelectViewColorIndex(), EDIT_ADD_TEXT);
        }
    }

    /**
     * 选择了文字下的背景
     */
    protected void chooseBg() {
        ViewUtils.setVisibilityIfChanged(mVColor, View.GONE);
        ViewUtils.setVisibilityIfChanged(mVBg, View.VISIBLE);
        mTVBg.setTextColor(getResources().getColor(R.color.black_text_color));
        mTVColor.setTextColor(getResources().getColor(R.color.lvjing_selected_tv_bg_normal));
        if (mPresenter != null) {
            // The background list is tagged EDIT_VIDEO_DESCRIPTION and preselects the selected
            // overlay's background.
            addTextEditData(mPresenter.getBgList(), mPresenter.getSelectViewBgIndex(), EDIT_VIDEO_DESCRIPTION);
        }
    }

    @Override
    public void onResume() {
        DebugLog.v(TAG, DebugLog.isDebug() ? "onResume" : "");
        super.onResume();
        // Resumes GIF playback, which showPPicDialog pauses during a save.
        if (mGifImageView != null) {
            mGifImageView.setPaused(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.v(TAG, DebugLog.isDebug() ? "onSaveInstanceState:outState=" + outState : "");
        super.onSaveInstanceState(outState);
        // Saves the presenter's current overlay attributes and the picture under the creation
        // keys, so onActivityCreated can rebuild the same overlays after recreation.
        if (outState != null) {
            outState.putSerializable("KEY_VIEW_INFO", mPresenter.getviewAttrList());
            outState.putSerializable("KEY_PIC_INFO", mPicInfo);
            DebugLog.v(TAG, DebugLog.isDebug() ? "mPresenter.getviewAttrList()=" + outState.getSerializable("KEY_VIEW_INFO") : "");
        }
        // Also asks the presenter to store an emergency save of the current work.
        saveWhileAccident();
    }

    //----ip实现----
    @Override
    public void addView(TouchEditView touchEditView) {
        if (rlMiddle != null) {
            // Each overlay fills the middle layout, so all overlays share that container's
            // coordinate space.
            rlMiddle.addView(touchEditView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void showInputPopu(final String text, final int type) {
        // The dialog's cancel closes it, and confirm forwards the entered text and type to
        // changeText.
        addTextDialogFragment = AddTextDialogFragment.newInstance(new AddTextDialogFragment.AddTextCallBack() {
            @Override
            public void onCancel() {
                closeInputPopu();
            }

            @Override
            public void onConfirm(String inputText, int type) {
                changeText(inputText, type);
            }
        }, text, type);
        // The dialog is added only while the activity is not finishing; commitAllowingStateLoss
        // lets the transaction run even after state has been saved.
        if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
            FragmentManager manager = ((BaseActivity) mContext).getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(addTextDialogFragment, "dialog");
            ft.commitAllowingStateLoss();
        }
    }

    protected void changeText(String text, int type) {
        // ADD_TEXT creates a new text overlay and EDIT_ADD_TEXT replaces the text of the selected
        // one; any other type is ignored.
        if (type == ADD_TEXT) {
            if (mPresenter != null) {
                mPresenter.addTouchEditText(text, mContext);
            }
        } else if (type == EDIT_ADD_TEXT) {
            if (mPresenter != null) {
                mPresenter.changeText(text);
            }
        }
    }

    @Override
    public void closeInputPopu() {
        // Dismisses the dialog, removes it from the fragment manager and clears the field, so a
        // second call does nothing.
        if (addTextDialogFragment != null && mContext != null && !((BaseActivity) mContext).isFinishing()) {
            addTextDialogFragment.dismissAllowingStateLoss();
            FragmentManager manager = ((BaseActivity) mContext).getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(addTextDialogFragment);
            ft.commitAllowingStateLoss();
            addTextDialogFragment = null;
        }
    }

    @Override
    public void showTextOpView() {
        // Text overlays get the color tab and the edit-text button, and the panel opens on the
        // color list.
        ViewUtils.setVisibilityIfChanged(mRLColor, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mTVEditText, View.VISIBLE);
        if (mEditTextAdapter == null) {
            initEditColor();
        }
        chooseColor();
        showOpView();
    }

    @Override
    public void showPasterOpView() {
        // Stickers hide the color tab and the edit-text button, so the panel opens directly on the
        // background list.
        ViewUtils.setVisibilityIfChanged(mRLColor, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTVEditText, View.GONE);
        if (mEditTextAdapter == null) {
            initEditColor();
        }
        chooseBg();
        showOpView();
    }

    private void showOpView() {
        // Animates only when the panel is not already visible, so repeated calls do not replay the
        // slide.
        if (editTextFL != null && editTextFL.getVisibility() != View.VISIBLE) {
            editTextFL.startAnimation(getShowAction());
            editTextFL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeTextOpView() {
        DebugLog.v(TAG, DebugLog.isDebug() ? "closeTextOpView" : "");
        if (editTextFL != null && editTextFL.getVisibility() != View.GONE) {
            editTextFL.startAnimation(getHiddenAction());
            editTextFL.setVisibility(View.GONE);
        }
    }

    private TranslateAnimation getShowAction() {
        if (mShowAction == null) {
            // Slides the panel up from one panel height below its resting place (Y offset 1.0 of
            // its own height down to 0.0) over 500 ms.
            mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(500);
        }
        return mShowAction;
    }

    private TranslateAnimation getHiddenAction() {
        if (mHiddenAction == null) {
            // The reverse slide, from its resting place down by its own height, also 500 ms.
            mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            mHiddenAction.setDuration(500);
        }
        return mHiddenAction;
    }


    @Override
    public void finish() {
        //清空缓冲
        if (mPresenter != null) {
            // The presenter clears its saved-view cache before the activity closes.
            mPresenter.cleanSaveView();
        }
        BaseActivity activity = (BaseActivity) mContext;
        // Finishes the host activity once, with a slide-out transition; mContext must be a
        // BaseActivity.
        if (!activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public boolean isGif() {
        return mGifImageView != null && mGifImageView.getMovie() != null;
    }

    @Override
    public boolean isWorkIng() {
        // True while the save progress area is showing; save() uses it to ignore repeat requests.
        return mRLDialog != null && mRLDialog.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isBackTipShow() {
        // The presenter uses this to know whether the back confirmation is already open.
        return saveDialog != null && saveDialog.isShowing();
    }

    protected void closeSaveTipView() {
        if (saveDialog != null) {
            saveDialog.cancel();
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    @Override
    public void showSaveTipView() {
        // OK stops the presenter's work, runs the same steps as cancel and then closes the screen;
        // cancel closes the dialog and lets the presenter save if making has finished.
        saveDialog = DialogUtils.createConfirmDialog(getActivity(), getString(R.string.save_tip), new DialogUtils.DialogListener() {
            @Override
            public void onOk() {
                if (mPresenter != null) {
                    mPresenter.stopWork();
                }
                onCancel();
                finish();
            }

            @Override
            public void onCancel() {
                closeSaveTipView();
                if (mPresenter != null) {
                    mPresenter.saveIfMakeFinish();
                }
            }
        });
        // The dialog is shown only while the host activity is not finishing.
        if (!((BaseActivity) mContext).isFinishing()) {
            saveDialog.show();
        }
    }

    @Override
    public void getPasterError(int errCode) {
        // Results can arrive after the fragment has been detached; then nothing is touched.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        DebugLog.v(TAG, DebugLog.isDebug() ? "getPasterError:errCode=" + errCode : "");
        //顶部没有数据--没有网络提示
        ViewUtils.setVisibilityIfChanged(rlNoData, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(viewLine, View.GONE);
        // Error code 0 shows the no-network toast; every other code shows the server-not-ready
        // toast.
        if (errCode == 0) {//没有网络
            AppUtils.showToast(getResources().getString(R.string.no_network_connected_toast));
        } else {
            AppUtils.showToast(getResources().getString(R.string.server_not_ready_toast));
        }
    }

    @Override
    public void setGifSpeed(float speedRate) {
        // Speed changes apply only when the layout supplies a ChangeSpeedGifView; a plain
        // GifImageView ignores them.
        if (mGifImageView instanceof ChangeSpeedGifView) {
            ((ChangeSpeedGifView) mGifImageView).setSpeedRate(speedRate);
        }
    }

    /**
     * 获取贴图源
     *
     * @return 类型
     */
    @Override
    public int getPicSource() {
        // This fragment always reports source 0.
        return 0;
    }

    @Override
    public int getTextEditType() {
        return textEditType;
    }

    @Override
    public void setChooseTitle(int position) {
        // Requires mTiezhiTypeAdapter, which showPasterInfo creates.
        mRVTitle.scrollToPosition(position);
        mTiezhiTypeAdapter.setPosition(position);
    }

    @Override
    public NormalMultiTypeAdapter getAdapter() {
        return mToolsAdapter;
    }

    @Override
    public void updateBottomData(List<Object> objects, int index) {
        // Replaces the tools list with the new items and returns the scroll to the start; the
        // index argument is not used here.
        mToolsAdapter.clear();
        mToolsAdapter.appendList(objects);
        mToolsAdapter.notifyDataSetChanged();
        mRVContent.scrollToPosition(0);
    }

    @Override
    public void updateBottomData(Object object, int index) {
        mToolsAdapter.clear();
        mToolsAdapter.addObject(object);
        mToolsAdapter.notifyDataSetChanged();
        mRVContent.scrollToPosition(0);
    }

    @Override
    public void clickBack() {
        if (mPresenter != null) {
            mPresenter.clickBack((BaseActivity) mContext);
        }
    }

    @Override
    public NormalMultiTypeAdapter getTextEditAdapter() {
        return mEditTextAdapter;
    }


    @Override
    public void makeSuccess(String path) {
        // Hides both the confirm dialog and the progress area before the presenter moves on to the
        // share screen with the saved path.
        closeSaveTipView();
        closePPicDialog();
        if (mPresenter != null) {
            mPresenter.goMakeShareActivity(mPicInfo, path, mContext);
        }
    }

    @Override
    public void makeFail() {
        // Restarts the GIF that showPPicDialog paused.
        if (mGifImageView != null) {
            mGifImageView.setPaused(false);
        }
        if (mContext == null || ((BaseActivity) mContext).isFinishing()) {
            return;
        } else {
            // The toast text comes from the application's resources, which stay available when the
            // fragment is detached.
            AppUtils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(R.string.server_is_down));
        }
    }

    @Override
    public void showPPicDialog() {
        // Starts the hint flipper, freezes the GIF and shows the progress area, which also makes
        // isWorkIng true.
        if (mViewFlipper != null) {
            mViewFlipper.startFlipping();
        }
        if (mGifImageView != null) {
            mGifImageView.setPaused(true);
        }
        ViewUtils.setVisibilityIfChanged(mRLDialog, View.VISIBLE);
    }

    @Override
    public void closePPicDialog() {
        if (mViewFlipper != null) {
            mViewFlipper.stopFlipping();
        }
        ViewUtils.setVisibilityIfChanged(mRLDialog, View.GONE);
    }

    @Override
    public void showPasterInfo(List<ModelType> categoryList) {
        DebugLog.v(TAG, DebugLog.isDebug() ? "showPasterInfo" : "");
        //顶部有数据--隐藏提示
        ViewUtils.setVisibilityIfChanged(rlNoData, View.GONE);
        ViewUtils.setVisibilityIfChanged(viewLine, View.VISIBLE);
        // Builds the category strip and the tools list, and fills the tools list with the first
        // category's tools; categoryList must be non-empty and its first item a PasterInfo.
        mTiezhiTypeAdapter = new TiezhiTypeAdapter(mContext);
        mTiezhiTypeAdapter.setOnRecyclerViewListener(((NewPPicPresenter) mPresenter).createBottomTitleClickListener());
        mTiezhiTypeAdapter.appendList(categoryList);
        mRVTitle.setAdapter(mTiezhiTypeAdapter);
        mToolsAdapter = new NormalMultiTypeAdapter(mContext, new TextEditFactory());
        mToolsAdapter.setOnComplexItemClickListener(((NewPPicPresenter) mPresenter).cretaeOnComplexItemClickListener());
        PasterInfo pasterInfo = (PasterInfo) categoryList.get(0);
        mToolsAdapter.appendList(((NewPPicPresenter) mPresenter).getTools(pasterInfo.getType()));
        mRVContent.setAdapter(mToolsAdapter);
    }

    /**
     * Ignores the request while a save is running or while any needed object is missing.
     */
    public void save() {
        DebugLog.v(TAG, DebugLog.isDebug() ? "save:mImageLoader=" + mImageLoader + ",mPresenter=" + mPresenter + "mPicInfo=" + mPicInfo : "");
        if (isWorkIng()) {
            return;
        }
        if (null == mPresenter || null == mImageLoader || null == mPicInfo
                || null == mGifImageView || null == rlMiddle) {
            return;
        }
        final String sourcePath = getLocalPath();
        DebugLog.v(TAG, DebugLog.isDebug() ? "save:viewCount=" + mPresenter.getEditViewCount() + ",sourcePath=" + sourcePath : "");
        // With no overlays and no other change the picture needs no rendering, so the source path
        // is reported as the result at once.
        if (mPresenter.getEditViewCount() <= 0 && !mPresenter.hasChangedOthers()) {//没有添加任何编辑，并且没有改变任何东西
            makeSuccess(sourcePath);
            return;
        }
        // Clears any overlay selection before the picture is rendered.
        mPresenter.disSelectedAll();

        // An animated picture is passed as its Movie and a still one as its Drawable, together
        // with the display bounds and the picture's real width and height.
        Object object = mGifImageView.getMovie() != null ? mGifImageView.getMovie() : mGifImageView.getDrawable();
        DebugLog.v(TAG, DebugLog.isDebug() ? "mGifImageView.getMeasuredHeight()=" + mGifImageView.getMeasuredHeight() : "");
        mPresenter.save(object, mPresenter.getLimitRect(mPicInfo, mGifImageView), (BaseActivity) mContext, sourcePath, mPicInfo.getRealWidth(), mPicInfo.getRealHeight());
    }

    protected String getLocalPath() {
        return getLocalPath(mPicInfo.getPath());
    }

    /**
     * For a path starting with "http" the image loader's disk-cache file is used; otherwise the
     * copy made by loadImage. If either is null the original path is returned, e.g. an uncached
     * URL comes back unchanged.
     */
    protected String getLocalPath(String originPath) {
        String sourcePath;
        if (StringUtils.startsWith(originPath, "http")) {
            sourcePath = mImageLoader.getLocalPathFromDiskCache(originPath);
        } else {
            // copy到本地
            sourcePath = localCopyPath;
        }
        if (sourcePath == null) {
            sourcePath = originPath;
        }
        return sourcePath;
    }

    public void saveWhileAccident() {
        DebugLog.v(TAG, DebugLog.isDebug() ? "saveWhileAccident:mPresenter=" + mPresenter : "");
        if (mPresenter != null) {
            mPresenter.saveWhileAccident(mPicInfo);
        }
    }

    /**
     * Draws a border of edit_image_border_width around the image with a transparent fill, and pads
     * the view by the same width so the picture sits inside the border.
     */
    protected void setImageBorder() {
        GradientDrawable drawable = new GradientDrawable();
        int size = getResources().getDimensionPixelSize(R.dimen.edit_image_border_width);
        drawable.setStroke(size, getResources().getColor(R.color.edit_image_border));
        drawable.setColor(Color.TRANSPARENT);
        mGifImageView.setBackgroundDrawable(drawable);
        mGifImageView.setPadding(size, size, size, size);
    }

    protected void loadImage() {
        loadImage(mPicInfo.getPath());
    }

    /**
     * Returns without loading when the loader or path is null; a path not starting with "http" is
     * also copied to a fresh edit-copy path, which getLocalPath later uses.
     */
    protected void loadImage(String sourcePath) {
        if (mImageLoader == null || sourcePath == null) {
            return;
        }
        mImageLoader.loadImage(sourcePath, mGifImageView, ImageView.ScaleType.FIT_CENTER);
        if (!StringUtils.startsWith(sourcePath, "http")) {// copy到本地
            localCopyPath = AppFileDirs.getEditCopyPath();
            DebugLog.v(TAG, DebugLog.isDebug() ? "localCopyPath=" + localCopyPath : "");
            AppFileDirs.copyFile(sourcePath, localCopyPath);
        }
    }

    /**
     * Same steps as the path overload, but always for mPicInfo's path and with the flag handed to
     * the image loader.
     */
    protected void loadImage(AtomicBoolean gif) {
        if (mImageLoader == null || mPicInfo == null) {
            return;
        }
        mImageLoader.loadImage(mPicInfo.getPath(),
                mGifImageView, ImageView.ScaleType.FIT_CENTER, gif);
        if (!StringUtils.startsWith(mPicInfo.getPath(), "http")) {// copy到本地
            localCopyPath = AppFileDirs.getEditCopyPath();
            DebugLog.v(TAG, DebugLog.isDebug() ? "localCopyPath=" + localCopyPath : "");
            AppFileDirs.copyFile(mPicInfo.getPath(), localCopyPath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that initView and the view callbacks use; this must finish before
        // onActivityCreated runs initView.
        View view = inflater.inflate(R.layout.fragment_p_pic, container, false);
        mGifImageView = (GifImageView) view.findViewById(com.xp.lormetec.R.id.image);
        setImageBorder();
        // Wrap-content mode is set on the image view before it is laid out.
        mGifImageView.setWrapContent(true);
        rlMiddle = (RelativeLayout) view.findViewById(R.id.rl_middle);
        mRVTitle = (RecyclerView) view.findViewById(R.id.rv_title);
        mRVContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data_note);
        viewLine = view.findViewById(R.id.view_line);
        editTextFL = (RelativeLayout) view.findViewById(R.id.edit_text_bottom);
        mRLColor = (RelativeLayout) view.findViewById(R.id.rl_color);
        mRLBg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        mTVEditText = (TextView) view.findViewById(R.id.tv_edit_text);
        mRVColor = (RecyclerView) view.findViewById(R.id.rv_color);
        mVColor = view.findViewById(R.id.view_color);
        mVBg = view.findViewById(R.id.view_bg);
        mTVColor = (TextView) view.findViewById(R.id.tv_color);
        mTVBg = (TextView) view.findViewById(R.id.tv_bg);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_dialog);
        mRLDialog = (RelativeLayout) view.findViewById(R.id.rl_dialog);
        return view;
    }
}
