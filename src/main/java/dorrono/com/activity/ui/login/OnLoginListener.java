/*
 * Callbacks LoginApi uses to report a third-party authorization's outcome.
 */
package dorrono.com.activity.ui.login;

import java.util.HashMap;

public interface OnLoginListener {
	
	public boolean onLogin(String platform, HashMap<String, Object> res);
	
	public void onError();
	
	public void onCancel();
	
}
