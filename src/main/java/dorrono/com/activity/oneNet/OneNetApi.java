/*
 * Wraps calls to a device-cloud REST API at BASE_URL as static methods, each of which builds and
 * fires one HttpRequest2 with the api-key header. A single instance, created by init, holds the
 * SharedPreferences file where the device id is kept. addDevice and queryDevices fill that id
 * through their callbacks. The stream and data-point methods read it to fill their URL templates.
 * init must run before any method that reads or writes the device id, since manager is null until
 * then; only addDevice and queryDevices pass callbacks, so the other replies are ignored.
 */
package dorrono.com.activity.oneNet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneNetApi {
  public final static String API_KEY = "YOUR_API_KEY";
  public final static String REGISTER_CODE = "YOUR_REGISTER_CODE";
  public static final String BASE_URL = "http://api.heclouds.com";
  public static final String ADD_DEVICE = BASE_URL + "/devices";
  /**
   * String.format fills these templates with the device id first and the stream id second; for
   * example, UPDATE_DATA_STREAM with 42 and temp gives BASE_URL/devices/42/datastreams/temp.
   */
  public static final String DELETE_DEVICE = BASE_URL + "/devices/%s";
  public static final String QUERY_DEVICE_BY_ID = BASE_URL + "/devices/%s";
  public static final String QUERY_DEVICE = BASE_URL + "/devices";
  public static final String UPDATE_DATA_STREAM = BASE_URL + "/devices/%s/datastreams/%s";
  public static final String DELETE_DATA_STREAM = BASE_URL + "/devices/%s/datastreams/%s";
  public static final String QUERY_DATA_STREAM = BASE_URL + "/devices/%s/datastreams/%s";
  public static final String ADD_DATA_STREAM = BASE_URL + "/devices/%s/datastreams";
  public static final String REGISTER_DEVICE = BASE_URL + "/register_de";
  public static final String ADD_DATA_POINT = BASE_URL + "/devices/%s/datapoints";
  public static final String EVENT_DEFINITION = "switch_definition";
  public static final String EVENT_SHARE = "share";
  public static final String EVENT_PLAY = "play";
  public static final String EVENT_PLAY_COMPLETION_PERCENT = "play_percent";
  private SharedPreferences prefs;
  private static OneNetApi manager;

  public OneNetApi(Context context) {
    prefs = context.getSharedPreferences("oneNet", Context.MODE_PRIVATE);
  }

  public static final String DEFAULT_CHARSET = "UTF-8";
  /**
   * Only the first call creates the instance; later calls, even with another context, change
   * nothing.
   */
  public static void init(Context context) {
    if (manager == null) {
      manager = new OneNetApi(context);
    }
  }

  /**
   * Creates a device titled with the phone model and authenticated by uuid; DeviceIdCallback
   * stores the id it returns.
   */
  public static void addDevice(String uuid) {
    new HttpRequest2()
        .setMethod("POST")
        .setUrl(ADD_DEVICE)
        .addHeader("api-key", API_KEY)
        .addParam("auth_info", uuid)
        .addParam("title", Build.MODEL)
        .addParam("protocol", "HTTP")
        .send(new DeviceIdCallback());
  }

  public static void deleteDataStream(String id) {
    new HttpRequest2()
        .setMethod("DELETE")
        .setUrl(String.format(Locale.US, DELETE_DATA_STREAM, getDeviceId(), id))
        .addHeader("api-key", API_KEY)
        .send();
  }

  /**
   * apply writes to disk asynchronously, but getDeviceId sees the new value at once.
   */
  public static void saveDeviceId(String deviceId) {
    SharedPreferences.Editor editor = manager.prefs.edit();
    editor.putString("device_id", deviceId);
    editor.apply();
  }

  public static void queryDataStream(String streamId) {
    new HttpRequest2()
        .setMethod("GET")
        .setUrl(String.format(Locale.US, QUERY_DATA_STREAM, getDeviceId(), streamId))
        .addHeader("api-key", API_KEY)
        .send();
  }

  /**
   * Looks up devices by auth_info, sent as a query parameter because a GET carries no body;
   * DeviceListCallback keeps the first match's id.
   */
  public static void queryDevices(String uuid) {
    new HttpRequest2()
        .setMethod("GET")
        .setUrl(QUERY_DEVICE)
        .addQueryParam("auth_info", uuid)
        .addHeader("api-key", API_KEY)
        .send(new DeviceListCallback());
  }

  /**
   * No parameters are added, so the PUT sends an empty {} body.
   */
  public static void updateDataStream(String streamId) {
    new HttpRequest2()
        .setMethod("PUT")
        .setUrl(String.format(Locale.US, UPDATE_DATA_STREAM, getDeviceId(), streamId))
        .addHeader("api-key", API_KEY)
        .send();
  }

  /**
   * Returns "" when no id is saved, which leaves an empty path segment in formatted URLs, for
   * example /devices//datapoints.
   */
  public static String getDeviceId() {
    return manager.prefs.getString("device_id", "");
  }

  public static void addDataStream(String streamId) {
    new HttpRequest2()
        .setMethod("POST")
        .setUrl(String.format(Locale.US, ADD_DATA_STREAM, getDeviceId()))
        .addHeader("api-key", API_KEY)
        .addParam("id", streamId)
        .send();
  }

  /**
   * Reads data points with GET on the same path that addDataPoint posts to.
   */
  public static void queryDataPoints() {
    new HttpRequest2()
        .setMethod("GET")
        .setUrl(String.format(Locale.US, ADD_DATA_POINT, getDeviceId()))
        .addHeader("api-key", API_KEY)
        .send();
  }

  /**
   * Posts one value to one stream as
   * {"datastreams":[{"id":streamId,"datapoints":[{"value":value}]}]}. A JSONException is only
   * printed, and whatever was built so far is still sent.
   */
  public static void addDataPoint(String streamId, String value) {
    JSONObject body = new JSONObject();
    try {
      JSONObject dp = new JSONObject();
      dp.put("value", value);
      JSONArray dps = new JSONArray();
      dps.put(dp);
      JSONObject stream = new JSONObject();
      stream.put("id", streamId);
      stream.put("datapoints", dps);
      JSONArray datastreams = new JSONArray();
      datastreams.put(stream);
      body.put("datastreams", datastreams);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpRequest2()
        .setMethod("POST")
        .setUrl(String.format(Locale.US, ADD_DATA_POINT, getDeviceId()))
        .addHeader("api-key", API_KEY)
        .setBody(body)
        .send();
  }
}
