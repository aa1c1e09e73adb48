/*
 * Completion hook for an asynchronous request; in this package it receives either an exception or
 * a result, with the other one null.
 */
package dorrono.com.activity.oneNet;

public interface DoneCallback<T> {
  void callback(Exception e, T t) throws Exception;
}
