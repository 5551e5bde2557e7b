package com.app.london.AlarmManager.common;

/**
 * Unchecked error of the alert engine.
 */
public class RACException extends RuntimeException {
    public RACException(String msg) {
        super(msg);
    }
}
