/*
 * Lists sound-expression themes using SoundExpThemeFactory for item types, and turns a click on a
 * theme into a result for the hosting activity. The parent's adapter setup runs first, and the
 * click listener is attached afterwards. A click only has an effect when it lands on a
 * SoundExpThemeInfo item and the host is a SimpleThemeListActivity, which receives the theme's id
 * and title.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;

import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.ui.SimpleThemeListActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.view.adapter.multi.factory.SoundExpThemeFactory;

public class ThemeListFragment extends SoundExpThemeListFragment {

	public static ThemeListFragment newInstance() {
		ThemeListFragment fragment = new ThemeListFragment();
		return fragment;
	}

	@Override
	public BaseAdapterTypeFactory getTypeFactory() {
		BaseAdapterTypeFactory factory = new SoundExpThemeFactory();
		return factory;
	}

	@Override
	protected void initAadapter(Context context) {
		super.initAadapter(context);
		((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int position, int childPosition, int type) {
				int pos = position;
				// skip the header items added by the frame adapter
				if (mFrameAdapter.getHeaderCount() > 0) {
					// Converts the list position to a data index: with 2 headers, a click at
					// position 5 reads item 3.
					pos = pos - mFrameAdapter.getHeaderCount();
				}
				Object object = mAdapter.getItemPosition(pos);
				if (object instanceof SoundExpThemeInfo) {
					if (mContext instanceof SimpleThemeListActivity) {
						SoundExpThemeInfo info = (SoundExpThemeInfo) object;
						((SimpleThemeListActivity) mContext).setDataResult(info.getId(), info.getTitle());
					}
				}
			}
		});
	}
}
