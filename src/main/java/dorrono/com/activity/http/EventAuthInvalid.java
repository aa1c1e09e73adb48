package dorrono.com.activity.http;

/**
 * Auth失效事件
 */
public class EventAuthInvalid {

}
