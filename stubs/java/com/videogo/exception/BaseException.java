// Stand-in for the Ezviz video SDK (a cloud video service and its cameras, not served): keeps its state.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
