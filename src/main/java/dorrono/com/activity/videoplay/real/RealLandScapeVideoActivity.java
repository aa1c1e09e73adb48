package dorrono.com.activity.videoplay.real;

import dorrono.com.activity.videoplay.LandScapeVideoActivity;

/**
 * The landscape screen that ActivityRouter.openRealLandscapeVideo opens, with the same extras as
 * LandScapeVideoActivity (IntentBuilder). Its own native RMHD player can't be had here, so it
 * plays through the app's player like LandScapeVideoActivity.
 */
public class RealLandScapeVideoActivity extends LandScapeVideoActivity {
}
