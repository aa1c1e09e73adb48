/*
 * Saves the id of the first device in a device-list reply, taken from data.devices[0].id, when
 * there is no error and errno is 0.
 */
package dorrono.com.activity.oneNet;

import org.json.JSONObject;

final class DeviceListCallback implements DoneCallback<String> {
  @Override
  public void callback(Exception e, String s) throws Exception {
    if (e == null) {
      JSONObject object = new JSONObject(s);
      if (object.getInt("errno") == 0) {
        // An empty devices array makes getJSONObject(0) throw, and the exception leaves callback
        // for the caller to handle.
        String deviceId = object.getJSONObject("data")
            .getJSONArray("devices")
            .getJSONObject(0)
            .getString("id");
        OneNetApi.saveDeviceId(deviceId);
      }
    }
  }
}
