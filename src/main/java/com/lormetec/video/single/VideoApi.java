/*
 * Declares an interface that inherits MediaPlayerControl and adds no members of its own.
 */
package com.lormetec.video.single;

import com.lormetec.video.MediaPlayerControl;

public interface VideoApi extends MediaPlayerControl {
}
