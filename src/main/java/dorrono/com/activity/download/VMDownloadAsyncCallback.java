/*
 * Receives one asynchronous result, either the value on success or the exception on failure.
 */
package dorrono.com.activity.download;

public interface VMDownloadAsyncCallback<T> {
  void onSuccess(T result);

  void onFailure(Exception e);
}
