/*
 * Holds a player error as an integer code plus an optional wrapped Exception, and is not itself a
 * Throwable. toString maps codes 101 to 104 to fixed Chinese messages. Code 104 uses the wrapped
 * exception's own text when one is present. Code 105 and any other code fall back to the
 * unknown-error message.
 */
package com.dorrono.android.lib.player;

public class PlayerException {

    /**
     * 版本不符合
     */
    public static final int UnsupportedVersionException = 101;

    /**
     * 不支持版权方案
     */
    public static final int UnsupportedDrmException = 102;

    /**
     * 视频初始化失败
     */
    public static final int DecoderInitializationException = 103;

    private static final String OTHER_EXCEPTION = "其他异常";

    /**
     * 自定义异常
     */
    public static final int OtherException = 104;
    /**
     * 系统版本不支持
     */
    private static final String UNSUPPORT_VERSION = "系统版本不支持";

    /**
     * 该机器不支持该视频版权方案
     */
    private static final String UNSUPPORT_DRM = "该机器不支持该视频版权方案";

    public static final int UnknownException = 105;

    /**
     * 视频解码失败
     */
    private static final String DECODER_INITIALIZATION = "解码失败";

    private Exception mException;

    private static final String UNKNOWN = "未知错误";

    private int exceptionType;

    /**
     * Wrapping an exception forces code 104, so toString shows that exception's text.
     */
    public PlayerException(Exception exception) {
        this.mException = exception;
        this.exceptionType = OtherException;
    }

    public PlayerException(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    /**
     * Leaves the code at 0, which toString reports as the unknown-error message.
     */
    public PlayerException() {

    }

    public void setExceptionType(int type) {
        this.exceptionType = type;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    @Override
    public String toString() {
        return getErrorString(exceptionType);
    }

    private String getErrorString(int exceptionType) {
        String str;
        switch (exceptionType) {
            case UnsupportedVersionException:
                str = UNSUPPORT_VERSION;
                break;
            case UnsupportedDrmException:
                str = UNSUPPORT_DRM;
                break;
            case DecoderInitializationException:
                str = DECODER_INITIALIZATION;
                break;
            case OtherException:
                // Falls back to the generic text when built from a code alone or with the no-arg
                // constructor.
                str = mException != null ? mException.toString() : OTHER_EXCEPTION;
                break;
            default:
                str = UNKNOWN;
                break;
        }
        return str;
    }
}
