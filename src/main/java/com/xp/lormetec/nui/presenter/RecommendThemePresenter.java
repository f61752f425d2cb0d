package com.xp.lormetec.nui.presenter;

import android.content.Context;

import com.xp.lormetec.http.json.object.RecommendThemeExpression;
import com.xp.lormetec.http.nclient.FirstClassRequestClient;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.DetailFirstCategoryActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.tugele.utils.stat.ExpPackagePingback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives a list of recommended themes. Data comes either from the request client's cached result
 * or from a fresh request whose response goes through the base refresh-only handler. The click
 * listener turns a tap into navigation. The view type chooses between opening the theme's category
 * page and opening one package inside the theme, which exchizeType selects from the theme's item
 * list.
 */
public class RecommendThemePresenter extends BaseListPresenter{

	public RecommendThemePresenter(IListFragmentView ref) {
		super(ref);
	}

	public List<Object> fetchThemeList(Context context) {
		// A new client is built just to read its cache; no request is sent here.
		return new FirstClassRequestClient(context).loadCachedResult(context);
	}

	@Override
	public OnComplexItemClickListener createClicklistener() {
		OnComplexItemClickListener listener = new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int position, int viewType, int exchizeType) {
				// The pingback page is set on every click, even when a guard below returns early
				// or the view type matches neither branch.
				ExpPackagePingback.firstPage = 45;
				NormalMultiTypeAdapter adapter = mIViewRef.get().getAdapter();
				if(adapter == null){
					return;
				}
				// Rejects stale positions, for example a tap at index 10 after the adapter shrank
				// to 8 items.
				if(position < 0 || position >= adapter.getItemCount()){
					return;
				}
				if(!(adapter.getItemPosition(position) instanceof RecommendThemeExpression)){
					return;
				}
				RecommendThemeExpression item = (RecommendThemeExpression) adapter.getItemPosition(position);
				if(item == null){
					return;
				}
				// View type 4097 opens the first-category detail for the whole theme. 4098 opens
				// one package, and any other view type does nothing.
				if (viewType == 4097) {
					DetailFirstCategoryActivity.openDetailFirstCategoryActivity(mIViewRef.get().getBaseActivity(), 0, item.getId(), item.getName());
				} else if (viewType == 4098) {
					// exchizeType is used as an index into the theme's item list. For a list of 3
					// items, only 0 to 2 go through.
					if(item.getItemList() == null 
							|| exchizeType < 0 || exchizeType >= item.getItemList().size()){
						return;
					}
					Object object = item.getItemList().get(exchizeType);
					if(!(object instanceof RecommendThemeExpression.RecommendThemeItem)){
						return;
					}
					// 45 is passed as the source page, the same value set on the pingback above.
					OfficialExpPackageDetailActivity.openDetailActivity(mIViewRef.get().getBaseActivity(), 
							45, 
							((RecommendThemeExpression.RecommendThemeItem) object).getId(), 
							((RecommendThemeExpression.RecommendThemeItem) object).getName(),
							((RecommendThemeExpression.RecommendThemeItem) object).getCoverImage(), 
							true);
				}
			}
		};
		return listener;
	}

	@Override
	public void getDatas(BaseActivity activity, boolean needFlash) {
		FirstClassRequestClient client = new FirstClassRequestClient(activity);
		// The request is sent with an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		client.setParams(params);
		client.setHandler(createOnlyRefreshHandler());
		client.request(false);
	}
}
