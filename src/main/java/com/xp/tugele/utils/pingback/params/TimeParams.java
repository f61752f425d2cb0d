/*
 * Appends &time=N to the base query and returns null whenever the base does. For example, action 1
 * and time 30 end with &action=1&time=30.
 */
package com.xp.tugele.utils.pingback.params;

public class TimeParams extends BasePingbackParams{
	protected int time;
	public TimeParams(int action, int time) {
		super(action);
		this.time = time;
	}
	
	@Override
	public String buildQuery() {
		String result = super.buildQuery();
		if(result == null) {
			return null;
		}
		return result + "&time=" + time;
	}

}
