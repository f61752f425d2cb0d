/*
 * Holds the personal-center header view, which is built in code instead of inflated, and fills it
 * from a PersonalHeadInfo while ignoring any other data. Header events go to a
 * PersonalInfoHeaderListener bound to this holder, and notifyPosition passes a position on to the
 * adapter callback.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;

import com.xp.lormetec.PersonalHeadInfo;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.PersonalInfoHeadView;

/**
 * 个人中心头部View的ViewHolder
 */
public class PersonalInfoViewHolder extends BaseNormalViewHolder<Object>{

	public PersonalInfoViewHolder(NormalMultiTypeAdapter adapter,
			ViewGroup parent, int viewType) {
		super(adapter, parent, viewType);
	}
	/**
	 * Reports the position as an item click with a first argument of 0 and a last of -1, and does
	 * nothing when the adapter has no callback.
	 */
	final void notifyPosition(int position){
		if(adapter.getCallback() != null){
			adapter.getCallback().onItemClick(0, position, -1);
		}
	}
	
	
	//头部View
	private PersonalInfoHeadView headView;
	@Override
	protected void inflateLayout(ViewGroup parent, int viewType) {
		headView = PersonalInfoHeadView.create(adapter.getContext());
		headView.setPersonalInfoHeaderHandler(new PersonalInfoHeaderListener(this));
		parent.addView(headView);
	}
	
	@Override
	public void bindData(Object data, int position) {
		if(data instanceof PersonalHeadInfo){
			PersonalHeadInfo headInfo = (PersonalHeadInfo)data;
			// A logged-out state resets the used count to 0, and the work count below is set in
			// both states.
			if(headInfo.isLoggedIn()){
				headView.setLogin();
				headView.setLatestUsedCount(headInfo.getLatestUsedCount());
				headView.setName(headInfo.getUserInfo().getName());
				// The avatar is set only when the adapter has an image cache.
				if(adapter.getImageCache() != null){
					headView.getIVUser().setHeader(adapter.getImageCache(), headInfo.getUserInfo());
				}
			}else{
				headView.setLogout();
				headView.setLatestUsedCount(0);
			}
			headView.setWorkCount(headInfo.getWorkCount());
		}
	}

	@Override
	public void bindDataWithExtra(Object data, int position, String extra) {
		bindData(data, position);
	}

}
