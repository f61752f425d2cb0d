/*
 * Lets a recycler fragment subscribe to JSON data clients 1 and 2 from DataClientManager and
 * unsubscribe again. Nothing in this class calls addListener, while unsubscription is started from
 * onDestroy.
 */
package com.xp.lormetec.ui.fragment.abs;

import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.JsonDataListener;
import com.xp.lormetec.util.ExecuteFactory;

public abstract class BaseMakePicFragment extends BaseRecyclerFragment implements JsonDataListener{

	/**
	 * No null check is made here, so both clients must exist when this runs.
	 */
	public void addListener(){
		DataClientManager.getInstance().getClient(1).addListener(this);
		DataClientManager.getInstance().getClient(2).addListener(this);
	}
	
	/**
	 * Each client is checked for null before removal.
	 */
	public void removeJsonListener(){
		BaseJsonDataClient<?> dataClient = DataClientManager.getInstance().getClient(1);
		if(dataClient != null){
			dataClient.removeListener(this);
		}
		dataClient = DataClientManager.getInstance().getClient(2);
		if(dataClient != null){
			dataClient.removeListener(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removal is handed to ExecuteFactory as a RemoveListenerTask after super.onDestroy(), not
		// done inline.
		ExecuteFactory.execute(new RemoveListenerTask(this));
	}
}
