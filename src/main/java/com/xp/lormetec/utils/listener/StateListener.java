package com.xp.lormetec.utils.listener;

/**
 * A listener a screen keeps for the state of its local pictures; DetailLocalPicFragment holds one
 * (LocalPicListener) and calls nothing on it.
 */
public interface StateListener {
}
