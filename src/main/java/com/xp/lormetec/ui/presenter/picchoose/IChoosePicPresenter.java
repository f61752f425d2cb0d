/*
 * Base presenter for a grid picture picker: it tracks which pictures are chosen, enforces a
 * maximum count, and drives the grid adapter and a full-screen detail popup through an
 * IPicChooseView held by weak reference. Taps arrive through createComplexItemClickListener and go
 * either to clickCheck, which flips a PicInfo's saved state and updates the counters, or to
 * openDetialPic, whose popup callbacks feed back into clickCheck. A maximum of exactly 1 puts
 * clickCheck into single-choice mode, where mLastSelectedPosition remembers the one chosen item.
 * findSelectedPic marks loaded pictures already in mHasSelectedPicMap, and getSelectedPics and
 * getUnSelectedList report the outcome against that starting set.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.PicChooseAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.PublishDetialPicView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class IChoosePicPresenter extends IPresenter {
    /**
     * Callbacks fired as the selection changes; in multi-choice mode onThisPicSelected fires only
     * when the per-page count moves from 1 to 0 or from 0 to 1, while single-choice mode fires it
     * with 1 on a first pick and 0 on clearing, but not when switching pictures.
     */
    public static interface OnPicActionListener  {
        // 添加图片事件
        public void onPicAdd();

        // 删除图片事件
        public void onPicDelete();

        // 当前页选中的图片数
        public void onThisPicSelected(int thisPageSelectedPicNum);

        public void onEmptyPics();
    }

    protected OnPicActionListener mOnPicActionListener;

    private static final String TAG = "IChoosePicPresenter";
    /**
     * Weak so the presenter does not keep the view alive; many methods check get() for null and do
     * nothing once the view is gone.
     */
    protected WeakReference<IPicChooseView> mWeakRef;
    protected int mMaxChoosePicNum;
    /**
     * Count passed in at construction, also used as the starting value of mThisChoosePicNum;
     * afterwards only its getter and setter touch it.
     */
    protected int mCurrentChoosePicNum;
    protected boolean disablePullDown = true;
    protected boolean isLoadFirstPage = true;
    /**
     * In multi-choice mode it is compared with mMaxChoosePicNum to push the limit state to the
     * adapter.
     */
    protected int mThisChoosePicNum = 0;    // 累计选中的图片数
    protected int mThisPageChoosedPicNum = 0;   // 当前页选择的图片数
    protected int mAlbumIndex = 0;
    /**
     * -1 means none; in single-choice mode clickCheck unmarks the item at this position when
     * another one is picked.
     */
    protected int mLastSelectedPosition = -1;   // 上次选中的图片的位置
    /**
     * Pictures chosen before this screen, keyed by path; while null, findSelectedPic and removePic
     * mark or unmark nothing.
     */
    protected HashMap<String, PicInfo> mHasSelectedPicMap;
    /**
     * Pictures of the loaded list that were already in mHasSelectedPicMap when findSelectedPic
     * ran; getUnSelectedList compares the current selection against it.
     */
    private List<PicInfo> mOriginalSelectedPicOfThisPage = new ArrayList<PicInfo>();
    
    /**
     * Detail popup from openDetialPic; set to null once cancelDeletePopwin dismisses it
     * successfully.
     */
    private PopupWindow mDetialPopWin;
    private Dialog mDialog;

    /**
     * currentChooseNum seeds both the reported current count and the running total, so with a
     * maximum of 9 and 3 already chosen, six more picks reach the limit.
     */
    public IChoosePicPresenter(IPicChooseView view, int maxChooseNum, int currentChooseNum) {
        super();
        mWeakRef = new WeakReference<IPicChooseView>(view);
        mMaxChoosePicNum = maxChooseNum;
        mCurrentChoosePicNum = currentChooseNum;
        mThisChoosePicNum = currentChooseNum;
    }

    public void setAlbumIndex(int index) {
        this.mAlbumIndex = index;
    }

    public void setHasSelectedPicList(HashMap<String, PicInfo> selectedPicMap) {
        mHasSelectedPicMap = selectedPicMap;
    }

    public void setOnPicActionListener(OnPicActionListener listener) {
        mOnPicActionListener = listener;
    }

    public abstract void getFirstPageData();

    public abstract void getNextPageData();

    public abstract NoContentHolderView createNoContentView();

    public boolean isDisablePullDown() {
        return disablePullDown;
    }

    public boolean isLoadFirstPage() {
        return isLoadFirstPage;
    }

    /**
     * 切换选择类型
     * 
     * @param chooseType 类型
     */
    public void chooseType(int chooseType) {

    }
    
    /**
     * Clears the remembered single choice only if its position is still inside the adapter and
     * that item is saved, and takes one off the per-page count; mThisChoosePicNum and the listener
     * are left as they are.
     */
    public void disSelectedLastPosition(){
        if (mWeakRef.get() != null && mWeakRef.get().getAdapter() != null) {
            BaseRecyclerViewAdapter adapter = mWeakRef.get().getAdapter();
            
            if (mLastSelectedPosition >= 0 && mLastSelectedPosition < adapter.getItemCount()) {
                PicInfo pi = (PicInfo) adapter.getItemPosition(mLastSelectedPosition);
                if (pi != null && pi.isSaved()) {
                    pi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                    adapter.notifyItemChanged(mLastSelectedPosition);
                    
                    mLastSelectedPosition = -1;
                    mThisPageChoosedPicNum--;
                }
            }
        }
    }

    /**
     * 获取最大可选取图片数量
     * 
     * @return
     */
    public int getMaxChoosePicNum() {
        return mMaxChoosePicNum;
    }

    public void setMaxChoosePicNum(int maxChooseNum) {
        this.mMaxChoosePicNum = maxChooseNum;
    }

    public int getCurrentChoosePicNum() {
        return this.mCurrentChoosePicNum;
    }

    public void setCurrentChoosePicNum(int currentChooseNum) {
        this.mCurrentChoosePicNum = currentChooseNum;
    }

    /**
     * 回退
     */
    public void clickBack() {
        // Finishes only once; overridePendingTransition right after finish makes the exit use the
        // slide animations.
        if (mWeakRef.get() != null) {
            if (!mWeakRef.get().getBaseActivity().isFinishing()) {
                mWeakRef.get().getBaseActivity().finish();
                mWeakRef.get().getBaseActivity()
                        .overridePendingTransition(R.anim.zt_anim_slide_in_left,
                                R.anim.zt_anim_slide_out_right);
            }
        }
    }

    public void setDisablePullDown(boolean flag) {
        disablePullDown = flag;
    }

    /**
     * 选中某张图片
     * 
     * @param position 位置
     */
    protected void clickCheck(int position) {
        // The message string is built only when debugging is on; otherwise an empty string is
        // passed.
        DebugLog.d(TAG, DebugLog.isDebug() ? "clickCheck position = " + position : "");
        
        if (mWeakRef.get() != null) {
            BaseRecyclerViewAdapter adapter = mWeakRef.get().getAdapter();
            if (adapter != null) {
                PicInfo pi = (PicInfo) adapter.getItemPosition(position);
                if (pi != null) {
                    // Single-choice: tapping the chosen item clears it and resets both counters to
                    // 0; tapping another item marks it, unmarks the item at mLastSelectedPosition
                    // and sets both counters to 1.
                    if (isSingleChoose()) {
                        DebugLog.d(TAG, DebugLog.isDebug() ? 
                                "begin mThisPageChoosedPicNum = " + mThisPageChoosedPicNum : "");
                        if (pi.isSaved()) {
                            mLastSelectedPosition = -1;
                            pi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                            adapter.notifyItemChanged(position);
                            
                            if (mOnPicActionListener != null) {
                                mOnPicActionListener.onPicDelete();
                                mOnPicActionListener.onThisPicSelected(0);
                            }
                            mThisPageChoosedPicNum = 0;
                            mThisChoosePicNum = 0;
                        } else {
                            // The GIF size check runs before the ratio check; either rejection
                            // returns before any state or counter changes, and the GIF check shows
                            // its own message.
                            if (isGifExtend5M(pi.getPath())) {
                                return;
                            }
                            
                            if (isRatioExtend2(pi)) {
                                ToastUtils.showToast(mWeakRef.get().getBaseActivity(), "图片宽高差距太大，请选择其他图片");
                                return;
                            }
                            DebugLog.d(TAG, DebugLog.isDebug() ? 
                                "mLastSelectedPosition = " + mLastSelectedPosition : "");
                            
                            pi.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
                            adapter.notifyItemChanged(position);
                            if (mOnPicActionListener != null) {
                                mOnPicActionListener.onPicAdd();
                            }
                            
                            // The previous choice is unmarked only if its index is still inside
                            // the adapter, so an out-of-range index is ignored.
                            if (mLastSelectedPosition >= 0 && mLastSelectedPosition < adapter.getItemCount()) {
                                PicInfo lastPi = (PicInfo) adapter.getItemPosition(mLastSelectedPosition);
                                lastPi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                                adapter.notifyItemChanged(mLastSelectedPosition);
                                if (mOnPicActionListener != null) {
                                    mOnPicActionListener.onPicDelete();
                                }
                            }
                            
                            // Fires only for a first pick; switching from one picture to another
                            // keeps the count at 1 and fires only onPicAdd and onPicDelete.
                            if (mLastSelectedPosition == -1 && mOnPicActionListener != null) {
                                mOnPicActionListener.onThisPicSelected(1);
                            }
                            
                            // Remembered so the next pick in this mode can unmark it.
                            mLastSelectedPosition = position;
                            mThisPageChoosedPicNum = 1;
                            mThisChoosePicNum = 1;
                        }
                        DebugLog.d(TAG, DebugLog.isDebug() ? 
                                "end mThisPageChoosedPicNum = " + mThisPageChoosedPicNum : "");
                    } else {
                        // Multi-choice: each tap toggles one picture and moves both counters by
                        // one in the same direction.
                        if (pi.isSaved()) {
                            pi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                            mThisChoosePicNum--;
                            mThisPageChoosedPicNum--;
                            if (mThisPageChoosedPicNum == 0 && mOnPicActionListener != null) {
                                mOnPicActionListener.onThisPicSelected(mThisPageChoosedPicNum);
                            }
                            // Dropping from the limit to one below it, e.g. maximum 9 and total 8
                            // after this tap, passes the new count to the adapter and redraws the
                            // whole grid rather than one cell.
                            if (mThisChoosePicNum == mMaxChoosePicNum - 1) {
                                ((PicChooseAdapter) adapter).setCount(mThisChoosePicNum);
                                ((PicChooseAdapter) adapter).setMengcengPosition(mMaxChoosePicNum);
                                adapter.notifyDataSetChanged();
                            }
                            if (mOnPicActionListener != null) {
                                mOnPicActionListener.onPicDelete();
                            }
                        } else {
                            if (isGifExtend5M(pi.getPath())) {
                                return;
                            }
                            
                            if (isRatioExtend2(pi)) {
                                ToastUtils.showToast(mWeakRef.get().getBaseActivity(), "图片宽高差距太大，请选择其他图片");
                                return;
                            }
                            pi.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
                            mThisChoosePicNum++;
                            mThisPageChoosedPicNum++;
                            if (mThisPageChoosedPicNum == 1 && mOnPicActionListener != null) {
                                mOnPicActionListener.onThisPicSelected(mThisPageChoosedPicNum);
                            }
                            // Reaching the limit exactly, e.g. the ninth pick with maximum 9,
                            // passes the count to the adapter and redraws the whole grid.
                            if (mThisChoosePicNum == mMaxChoosePicNum) {
                                ((PicChooseAdapter) adapter).setCount(mThisChoosePicNum);
                                ((PicChooseAdapter) adapter).setMengcengPosition(mMaxChoosePicNum);
                                adapter.notifyDataSetChanged();
                            }
                            if (mOnPicActionListener != null) {
                                mOnPicActionListener.onPicAdd();
                            }
                        }
                        // Redraws the tapped cell for both adding and removing in multi-choice
                        // mode.
                        adapter.notifyItemChanged(position);
                        
                    }
                }
            }
        }
    }

    /**
     * Only PhotoChoosePicPresenter instances get display mode 1; other subclasses keep the
     * adapter's default mode.
     */
    public BaseRecyclerViewAdapter<?> createAdapter() {
        PicChooseAdapter adapter = new PicChooseAdapter(mWeakRef.get().getBaseActivity());
        if (this instanceof PhotoChoosePicPresenter) {
            adapter.setDisplayMode(1);
        }
        return adapter;
    }

    /**
     * 点击图片的事件处理
     * 
     * @return 事件接口
     */
    public OnComplexItemClickListener createComplexItemClickListener() {
        // View type 8193 toggles the selection and 8194 opens the detail popup; any other type
        // does nothing, and param is never used.
        return new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int viewType, int param) {
                switch (viewType) {
                    case 8193:
                        clickCheck(position);
                        break;
                    case 8194:
                        openDetialPic(position);
                        break;
                }
            }
        };
    }

    /**
     * Shows a full-screen popup over the adapter's current list, starting at position and given
     * the maximum, the running total and the per-page count; startOrstopPlay(true) is called on
     * showing and startOrstopPlay(false) when the popup closes through cancelDeletePopwin.
     */
    protected void openDetialPic(int position) {
    	DebugLog.d(TAG, DebugLog.isDebug() ? "mThisPageChoosedPicNum = " + mThisPageChoosedPicNum : "");
    	
        if (mWeakRef.get() != null) {
            BaseActivity activity = mWeakRef.get().getBaseActivity();
            PublishDetialPicView detial = new PublishDetialPicView(activity);
            detial.setCheckCount(mMaxChoosePicNum);
            detial.setPicChooseDetial();
            detial.setData(((PicChooseAdapter) mWeakRef.get().getAdapter()).getDataList());
            detial.setPosition(position);
            detial.setNumIndex(mThisChoosePicNum);
            detial.setCurrentPageSelectedCount(mThisPageChoosedPicNum);
            detial.setPublishDetialPicAction(new PublishDetialPicView.PublishDetialAction() {

                @Override
                public void onClose() {
                    cancelDeletePopwin();

                    // Redraws the grid so selections changed inside the popup show up.
                    mWeakRef.get().getAdapter().notifyDataSetChanged();
                }

                @Override
                public int onPicChanged(int nextPosition,PicInfo picInfo) {
                    DebugLog.d(TAG, DebugLog.isDebug() ? "onImageDelete position = " + nextPosition : "");
                    // A toggle in the popup runs the same clickCheck path as a grid tap, and the
                    // new running total is handed back to the popup.
                    clickCheck(nextPosition);
                    DebugLog.d(TAG, DebugLog.isDebug() ? "onImageDelete mThisChoosePicNum = " + mThisChoosePicNum : "");
                    return mThisChoosePicNum;
                }

                @Override
                public void onConfirm() {
                    cancelDeletePopwin();

                    // Confirm is forwarded only when the host activity is a ChoosePicActivity.
                    if (mWeakRef.get().getBaseActivity() instanceof ChoosePicActivity) {
                        ((ChoosePicActivity) mWeakRef.get().getBaseActivity()).clickOk();
                    }
                }

                @Override
                public void onMaxSelected() {
                    checkIsFull();
                }
            });
            mDetialPopWin = PopupWindowUtils.createPublishDetailPopup(activity, detial);
            // Redraws the grid on every dismissal of the popup, not only through onClose.
            mDetialPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    mWeakRef.get().getAdapter().notifyDataSetChanged();
                }
            });
            PopupWindowUtils.showPopupAtLocation(activity, mDetialPopWin, activity.getRootView(), Gravity.TOP, 0, 0);
            mWeakRef.get().getChoosePicFragment().startOrstopPlay(true);
        }
    }

    private void cancelDeletePopwin() {
        if (mWeakRef.get() != null) {
            // mDetialPopWin is cleared only when dismissPopup reports success; playback is
            // switched off either way.
            if (PopupWindowUtils
                    .dismissPopup(mWeakRef.get().getBaseActivity(), mDetialPopWin)) {
                mDetialPopWin = null;
            }
            mWeakRef.get().getChoosePicFragment().startOrstopPlay(false);
        }
    }

    private void checkIsFull() {
        if (mWeakRef.get() != null) {
            BaseActivity activity = mWeakRef.get().getBaseActivity();

            // Each call builds a fresh dialog into mDialog, and both buttons route to
            // cancelDialog; it is shown only while the activity is not finishing.
            mDialog = DialogUtils.createKnowDialog(activity,
                    activity.getString(R.string.beyond_max_size),
                    new DialogUtils.DialogListener() {

                        @Override
                        public void onOk() {
                            cancelDialog();
                        }

                        @Override
                        public void onCancel() {
                            cancelDialog();
                        }
                    });
            if (!activity.isFinishing()) {
                mDialog.show();
            }
        }
    }

    private void cancelDialog() {
        // The null check makes repeated calls harmless; the field is cleared so the next
        // checkIsFull builds a new dialog.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 如果是单选就返回true，反之为false
     * 
     * @return
     */
    private boolean isSingleChoose() {
        // Any value other than 1, including 0, gives multi-choice behaviour in clickCheck.
        return mMaxChoosePicNum == 1;
    }

    /**
     * 选中的gif是否大于5M
     * 
     * @param savePath
     * @return
     */
    private boolean isGifExtend5M(String savePath) {
        // 5 * 1024 * 1024 is 5,242,880 bytes; only files recognised as GIF are measured, so a
        // large non-GIF passes.
        if (BitmapUtils.isGifFile(savePath) && new File(savePath).length() > 5 * 1024 * 1024) {
            AppUtils.showToast(mWeakRef.get().getBaseActivity()
                    .getString(R.string.can_not_choose_gif_max_size));// 选择的gif文件不得大于5M
            return true;
        }
        return false;
    }

    // 图片宽高比是否超过2
    private boolean isRatioExtend2(PicInfo pi) {
        // Thumbnails whose path starts with "http" use the stored real size, others are measured
        // from the file; a ratio above 2 in either direction rejects, so 1000x2100 (2.1) is
        // rejected while 1000x2000 (exactly 2.0) passes.
        if(StringUtils.startsWith(pi.getThumbPath(), "http")){
            // A stored dimension of 0 skips the test and lets the picture pass.
            if(pi.getRealHeight() != 0 && pi.getRealWidth() != 0){
                if(pi.getRealHeight()*1.0f/pi.getRealWidth() > 2.0f || pi.getRealWidth()*1.0f/pi.getRealHeight() > 2.0f){
                    return true;
                }
            }
        }else{
            // An empty thumbnail path lets the picture pass without measuring.
            if(!StringUtils.isEmpty(pi.getThumbPath())){
                float[] size = BitmapUtils.getImageSize(pi.getThumbPath());
                // A zero in either measured entry lets the picture pass.
                if(size[0]!=0f && size[1]!=0f){
                    if(size[0]/size[1]>2.0f || size[1]/size[0]>2.0f){
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * 配置RecyclerView
     */
    public void configRecyclerView(RecyclerView view, final RecyclerAdapterWithHF adapter) {
        if (view != null) {
            view.setHasFixedSize(true);
            int space = mWeakRef.get().getBaseActivity().getResources()
                    .getDimensionPixelSize(R.dimen.square_publish_pic_choose_padding);
            view.addItemDecoration(new SpacingItemDecoration(space));
            // Four columns matches the hard-coded span index 3 and positions 0 to 3 in
            // SpacingItemDecoration.
            GridLayoutManager layoutManager = new GridLayoutManager(mWeakRef.get().getBaseActivity(), 4);
            view.setLayoutManager(layoutManager);
            view.setPadding(space, space, space, space);
            if (adapter != null) {
                // Positions for which either adapter check holds span the whole row, every other
                // item takes one column; without an adapter no lookup is set and every item takes
                // one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        return (adapter.d(position) || adapter.e(position)) ? layoutManager
                                .getSpanCount()
                                :
                                1;
                    }
                });
            }
            
        }
    }

    /**
     * Gives each single-column cell top and right spacing, dropping the right gap in the fourth
     * column (span index 3) and the top gap for positions 0 to 3, so together with the view
     * padding the outer edges get one spacing each; full-row items and non-grid layouts keep both
     * gaps.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int topSpacing = spacing;
            int rightSpacing = spacing;

            // Under a GridLayoutManager these params are grid params, which the cast below relies
            // on.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
                if (((GridLayoutManager)parent.getLayoutManager()).getSpanCount()
                        != gridParams.getSpanSize()) {

                    if (gridParams.getSpanIndex() == 3) {
                        rightSpacing = 0;
                    }
                    if (gridParams.getViewPosition() >= 0 && gridParams.getViewPosition() <= 3){
                        topSpacing = 0;
                    }
                }
            }

            outRect.set(0, topSpacing, rightSpacing, 0);
        }
    }
    
    /**
     * Unmarks saved pictures whose path is not in mHasSelectedPicMap, so only the earlier
     * selection stays marked; does nothing if the list or the map is null.
     */
    protected void removePic(List<PicInfo> pics){
    	if(pics != null && mHasSelectedPicMap != null){
    		
    		for (PicInfo pi:pics){
    			if (pi.isSaved() && !mHasSelectedPicMap.containsKey(pi.getPath())) {
    				pi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
    			}
    		}
    	}
    }
    
    /**
     * Rebuilds mOriginalSelectedPicOfThisPage, marks each picture whose path is in
     * mHasSelectedPicMap and unmarks the rest; the per-page count grows from its current value and
     * mLastSelectedPosition ends at the last match, e.g. matches at 2 and 5 add 2 and leave it at
     * 5.
     */
    protected void findSelectedPic(List<PicInfo> pics) {
        mOriginalSelectedPicOfThisPage.clear();
        
        if (pics != null && mHasSelectedPicMap != null) {

            int i = 0;
            for (PicInfo pi : pics) {
                if (mHasSelectedPicMap.containsKey(pi.getPath())) {
                    mOriginalSelectedPicOfThisPage.add(pi);
                    pi.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
                    mLastSelectedPosition = i;
                    mThisPageChoosedPicNum++;
                } else {
                    pi.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                }
                i++;
            }
        }
    }
    
    public void updateSelectedInfo() {

    }
    
    /**
     * Collects saved items from the adapter's current data in list order, casting each to PicInfo;
     * empty if the view or adapter is gone.
     */
    public ArrayList<PicInfo> getSelectedPics(){
        ArrayList<PicInfo> result = new ArrayList<PicInfo>();
        if (mWeakRef.get() != null && mWeakRef.get().getAdapter() != null) {
            BaseRecyclerViewAdapter adapter = mWeakRef.get().getAdapter();
            for (Object object : adapter.getDataList()) {
                PicInfo pi = (PicInfo) object;
                if (pi.isSaved()) {
                    result.add(pi);
                }
            }
        }
        return result;
    }
    
    /**
     * Pictures chosen on load that are no longer saved in the adapter; membership uses
     * List.contains, so it depends on PicInfo.equals.
     */
    public ArrayList<PicInfo> getUnSelectedList() {
        ArrayList<PicInfo> result = new ArrayList<PicInfo>();

        List<PicInfo> currentSelectedList = getSelectedPics();

        if (mOriginalSelectedPicOfThisPage.size() > 0) {
            for (PicInfo pi : mOriginalSelectedPicOfThisPage) {
                if (!currentSelectedList.contains(pi)) {
                    result.add(pi);
                }
            }
        }

        return result;
    }

    /**
     * Shows the number index view; subclasses extend this to adjust the rest of the activity.
     */
    public void initActivity(ChoosePicActivity activity) {
    	activity.getNumIndexView().setVisibility(View.VISIBLE);
    }
}
