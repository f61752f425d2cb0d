/*
 * Declares a nested listener type whose single no-argument method, onDone, signals that some piece
 * of work has finished.
 */
package com.xp.lormetec.widget.view;

public class Callbacks
{
    public interface Callback
    {
        public void onDone();
    }
}
