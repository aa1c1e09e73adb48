package dorrono.com.activity.ui.startup;

import dorrono.com.activity.VMBaseActivity;

/**
 * The screen that shows a launch ad again from inside the app; LaunchFragment only tells it apart
 * from the splash screen. Nothing opens it.
 */
public class AdvertisementActivity extends VMBaseActivity {
}
