/*
 * Saves the device id from a successful device-creation reply: when there is no error and errno is
 * 0, it reads data.device_id and stores it through OneNetApi.
 */
package dorrono.com.activity.oneNet;

import org.json.JSONObject;

final class DeviceIdCallback implements DoneCallback<String>{
  @Override
  public void callback(Exception e, String s) throws Exception {
    if (e == null) {
      JSONObject object = new JSONObject(s);
      if (object.getInt("errno") == 0) {
        String deviceId = object.getJSONObject("data").getString("device_id");
        OneNetApi.saveDeviceId(deviceId);
      }
    }
  }
}
