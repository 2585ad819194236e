/*
 * Carries a numeric error code and a user-facing message as a checked exception; the code is fixed
 * at construction, while the display message stays null until setDisplayMessage is called.
 */
package com.ixletia.manage.beauty.network.exception;

/**
 * Error handed to the view models: code from ErrorType or the server status, and the text shown
 * to the user.
 */
public class ApiException extends Exception {
    private final int code;
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
