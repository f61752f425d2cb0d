/*
 * Holds TopClassify entries in a list that starts empty; the getter returns that same list.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 最佳置顶
 */
public class BestTopClassify extends NormalBaseObj {
	private List<TopClassify> topClassifies = new ArrayList<TopClassify>();

	public List<TopClassify> getTopClassifies() {
		return topClassifies;
	}
	
}
