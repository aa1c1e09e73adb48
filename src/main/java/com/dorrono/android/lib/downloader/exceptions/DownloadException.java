/*
 * Checked exception for download failures that carries an integer error code beside the message or
 * cause; FILE_ERROR and VERIFY_FAILURE are the codes defined here.
 */
package com.dorrono.android.lib.downloader.exceptions;

public class DownloadException extends Exception {
    private static final long serialVersionUID = 3298046102933569021L;

    private int code;

    public DownloadException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * 文件错误
     */
    public static final int FILE_ERROR = 200;

    /**
     * 校验错误
     */
    public static final int VERIFY_FAILURE = 201;

    public int getCode() {
        return code;
    }

    public DownloadException(int code, Exception e) {
        super(e);
        this.code = code;
    }


}
