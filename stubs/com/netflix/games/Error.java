// Stand-in for the Netflix games SDK: an error with the stand-in's own codes.
package com.netflix.games;

public class Error {
    public static final int INVALID_ARGUMENT = 1;
    public static final int NOT_FOUND = 2;

    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Error(" + code + ", " + message + ")";
    }
}
