/*
 * Stop-and-poll contract shared by the picture and gif edit handlers.
 */
package com.xp.lormetec.touchedit.handler;

public interface EditHandler {

	void stop();

	boolean isDone();
}
