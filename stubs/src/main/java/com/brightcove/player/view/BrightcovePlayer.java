// Stand-in for the Brightcove Player SDK (com.brightcove.player), which no registry serves:
// the activity base class that hosts a Brightcove video view.
package com.brightcove.player.view;

import android.app.Activity;

public class BrightcovePlayer extends Activity {
}
