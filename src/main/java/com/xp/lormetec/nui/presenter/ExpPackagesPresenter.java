/*
 * Presents the recommended theme list. getDatas fetches the whole list in one request using the
 * base class's refresh-only handler, so there is no paging. createItemListener routes clicks by
 * data type: 302 opens the theme row itself, and 301 opens the item at subPosition inside it, in
 * both cases after setting ExpPackagePingback.firstPage to 103. Both paths read the
 * RecommendThemeExpression at the clicked position from the view's adapter, parse its numeric
 * resource and start the matching screen, passing the source value from getSourceType where a
 * source value is used.
 */
package com.xp.lormetec.nui.presenter;

import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.http.nclient.RecommendThemeRequestClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.activity.ExpThemeActivity;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.GeneralPingback;

public class ExpPackagesPresenter extends BaseListPresenter {

	public ExpPackagesPresenter(IListFragmentView iview) {
		super(iview);
	}
	
	// Data type "0" opens a theme, "1" a first-level category
	private void openThemeExpression(int position) {
		// The report is sent on every call, before the item is looked up.
		GeneralPingback.reportMineEdit();
		RecommendThemeExpression themeExpression = null;
		IListFragmentView iView = getView();
        if (iView != null) {
            NormalMultiTypeAdapter adapter = iView.getAdapter();
            if(adapter != null) {
            		Object object = adapter.getItemPosition(position);
            		// Items of any other class leave themeExpression null, and nothing opens.
            		if (object instanceof RecommendThemeExpression) {
					themeExpression = (RecommendThemeExpression) object;
				}
            		if(themeExpression != null) {
            			DebugLog.print("ExpPackagesPresenter", DebugLog.isEnabled() ? "themeExpression.getDataType()=" + themeExpression.getDataType() : "");
            			// A non-numeric resource throws NumberFormatException, which is printed,
            			// and nothing opens.
            			try {
            				if("0".equals(themeExpression.getDataType())) {
                    			// Themes parse the resource as an int, while categories parse it
                    			// as a long.
                    			ExpThemeActivity.start(adapter.getContext(), 321, getSourceType(), Integer.parseInt(themeExpression.getResource()), themeExpression.getName());
						} else if("1".equals(themeExpression.getDataType())) {
							DetailFirstCategoryActivity.openDetailFirstCategoryActivity(iView.getBaseActivity(), getSourceType(), Long.parseLong(themeExpression.getResource()), themeExpression.getName());
						}
            			} catch (NumberFormatException e) {
					e.printStackTrace();
				}
            		}
            }
        }
	}
	
	// Item type 0: package detail, 1: search, 2: first-level category, 3: theme
	private void openThemeItem(int position, int subPosition) {
		// The report is sent on every call, before the item is looked up.
		GeneralPingback.reportMineShare();
		RecommendThemeExpression.RecommendThemeItem recommendThemeItem = null;
		IListFragmentView iView = getView();
        if (iView != null) {
            NormalMultiTypeAdapter adapter = iView.getAdapter();
            if(adapter != null) {
            		Object object = adapter.getItemPosition(position);
            		if (object instanceof RecommendThemeExpression) {
            			try {
					// Any failure here, such as a null item list or a subPosition out of range, is
					// printed and leaves the item null, so nothing opens.
					recommendThemeItem = ((RecommendThemeExpression) object).getItemList().get(subPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
            		}
            		if(recommendThemeItem != null) {
            		    DebugLog.print("ExpPackagesPresenter", DebugLog.isEnabled() ? "item.getType()=" + recommendThemeItem.getType() : "");
				if(recommendThemeItem.getType() == 0) {
					try {
                    	OfficialExpPackageDetailActivity.openDetailActivity(iView.getBaseActivity(), getSourceType(), Long.parseLong(recommendThemeItem.getResource()), 
		                			    recommendThemeItem.getName(), recommendThemeItem.getCoverImage(), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(recommendThemeItem.getType() == 2) {
					// Type 2 passes -1 as the source value instead of getSourceType().
					DetailFirstCategoryActivity.openDetailFirstCategoryActivity(iView.getBaseActivity(), -1, Long.parseLong(recommendThemeItem.getResource()), recommendThemeItem.getName());
				} else if(recommendThemeItem.getType() == 3) {
					// Type 3 parses the resource as a long, unlike the int parse in
					// openThemeExpression.
					ExpThemeActivity.start(iView.getBaseActivity(), 321, getSourceType(), Long.parseLong(recommendThemeItem.getResource()), recommendThemeItem.getName());
				} else if (recommendThemeItem.getType() == 1){
					try {
						// Type 1 passes the resource string unparsed, along with the value 4.
						IPresenter.openSearchActivity(iView.getBaseActivity(), 4, recommendThemeItem.getResource());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            		}
            }
        }
	}

	/**
	 * Accessor that tolerates a null reference; both open methods use it.
	 */
	public IListFragmentView getView() {
		return mIViewRef == null ? null : mIViewRef.get();
	}
	
	public OnComplexItemClickListener createItemListener() {
	    return new OnComplexItemClickListener() {
            
            @Override
            public void onItemClick(int position, int dataType, int subPosition) {
                switch (dataType) {
                case 301:
                    // firstPage is a static field, so this value stays in place for later reports
                    // that read it, such as those sent from the viewer in
                    // BiaoqingCategoryPresenter.
                    ExpPackagePingback.firstPage = 103;
                    openThemeItem(position, subPosition);
                    break;
    
                case 302:
                	ExpPackagePingback.firstPage = 103;
                	openThemeExpression(position);
                    break;
                // Any other data type is ignored.
                default:
                    break;
                }
            }
        }; 
	}
	
    /**
     * Source value passed to the theme, category and package screens opened from this list;
     * subclasses may override it.
     */
    protected int getSourceType() {
		return 103;
	}
	
    @Override
	protected void getDatas(BaseActivity activity, boolean isFirst) {
    		// No page is sent and isFirst is not used: each load replaces the list and reports
    		// that no more pages follow.
    		RecommendThemeRequestClient recommendThemeRequestClient = new RecommendThemeRequestClient();
    		recommendThemeRequestClient.setHandler(createOnlyRefreshHandler());
    		recommendThemeRequestClient.request(false);
	}
}
