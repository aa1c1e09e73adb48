/*
 * Unchecked exception, so callers need not declare it. Each constructor passes its message, cause
 * and flags straight to the RuntimeException constructor with the same parameters.
 */
package me.galterix.sbeauty.utils.exception;

import android.os.Build;

import androidx.annotation.RequiresApi;

public class TypeException extends RuntimeException {

    static final long serialVersionUID = -9734192034783214L;

    public TypeException() {
        super();
    }

    public TypeException(String msg) {
        super(msg);
    }

    public TypeException(String msg, Throwable throwable){
        super(msg, throwable);
    }

    public TypeException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The constructor with suppression and stack-trace flags is marked as needing API level N.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public TypeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
