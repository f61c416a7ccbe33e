package com.easemob.exceptions;

/**
 * Stand-in for Easemob's EaseMobException: a call to the IM client failed.
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
