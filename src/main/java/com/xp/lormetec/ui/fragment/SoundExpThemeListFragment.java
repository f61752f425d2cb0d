/*
 * Lists sound-expression themes, where each row holds a SoundExpThemeInfo with its own list of
 * works. Data comes from a SoundExpThemeListPresenter, and the layout comes from the base recycler
 * setup. Tapping a type 4105 item first picks the theme at the adjusted position. The item's
 * dataType then gives the starting index inside that theme's works. The picture viewer opens over
 * those works, and its pingbacks are tagged with page id 89 and the theme's id and title.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.SoundExpThemeListPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.view.adapter.multi.factory.SoundThemeDetailFactory;

import java.util.List;

public class SoundExpThemeListFragment extends NormalRefreshRecyclerFragment {

    /**
     * Takes no arguments and needs no Bundle.
     */
    public static SoundExpThemeListFragment newInstance() {
        SoundExpThemeListFragment fragment = new SoundExpThemeListFragment();
        return fragment;
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        // Delegates only, keeping the base class layout.
        super.configRecyclerView(recyclerView);
    }

    @Override
    protected void initAadapter(Context context) {
        super.initAadapter(context);
        ((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int type, int dataType) {
                // Convert the adapter position into a data list index
                if (mFrameAdapter.a() > 0) {
                    position = position - mFrameAdapter.a();
                }
                switch (type) {
                    case 4105:
                        // The adjusted position picks the theme, and dataType is passed on as the
                        // starting index inside that theme's works.
                        openDetailPicView(position,dataType);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public BaseAdapterTypeFactory getTypeFactory() {
        return new SoundThemeDetailFactory();
    }

    @Override
    public BaseRefreshPresenter getPresenter() {
        return new SoundExpThemeListPresenter(this);
    }


    @Override
    public int getEmptyViewId() {
        return R.string.empty_sound_exp_theme_list;
    }

    @Override
    public int getPageId() {
        return 89;
    }


    /**
     * position indexes the adapter data to find a theme, and index is the viewer's starting
     * picture within that theme.
     */
    private void openDetailPicView(int position,int index) {
        if (mAdapter != null) {
            // Any item that is not a SoundExpThemeInfo, including null, makes the tap do nothing.
            Object object= mAdapter.getItemPosition(position) ;
            if(object!=null&& object instanceof SoundExpThemeInfo){
            final SoundExpThemeInfo themeInfo= (SoundExpThemeInfo) object;
                // A theme with a null or empty works list opens nothing.
                if(themeInfo.getItems()==null||themeInfo.getItems().size()==0){
                    return;
                }
            final List list= themeInfo.getItems();
                // The viewer gets the theme's own works list, not the adapter's data list.
                ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list,
                        index, getPageId(), new ActionListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onPingback(int event, PicInfo picInfo) {
                                // Only sound works are reported: event 7 sends a use report, and
                                // other events are mapped to a theme-selected type.
                                if (picInfo != null && picInfo.isSoundsWorks()) {
                                    if (event == 7) {
                                        // Tags the report with the tapped theme's id and title,
                                        // plus the work's template id.
                                        EditorPingback.reportPicUsed(getPageId(), picInfo.getId(), picInfo.getHeight(), themeInfo.getId(), themeInfo.getTitle(), ((SoundsWorks) picInfo).getTemplateId());
                                    } else {
                                        // Map the viewer event to its pingback type
                                        int type;
                                        switch (event) {
                                            case 6:
                                                type = 66;
                                                break;
                                            case 3:
                                                type = 64;
                                                break;
                                            case 1:
                                                type = 65;
                                                break;
                                            case 2:
                                                type = 63;
                                                break;
                                            case 74:
                                                type = 74;
                                                break;
                                            case 75:
                                                type = 75;
                                                break;
                                            default:
                                                // Events not listed are reported with type -1; for
                                                // example, event 2 reports 63.
                                                type = -1;
                                                break;
                                        }
                                        // The subject sent is the picture's own subject when it is
                                        // a SoundsWorks, else null.
                                        EditorPingback.reportThemeSelected(getPageId(), type, picInfo.getId(), picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject() : null);
                                    }
                                }

                            }

                            @Override
                            public void onRefresh(Callback callback) {

                            }
                        });

            }
        }
    }
}
