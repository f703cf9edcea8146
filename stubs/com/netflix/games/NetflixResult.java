// Stand-in for the Netflix games SDK: a call's result, holding either its data or its error.
package com.netflix.games;

public class NetflixResult<T> {
    private final T data;
    private final Error error;

    private NetflixResult(T data, Error error) {
        this.data = data;
        this.error = error;
    }

    public static <T> NetflixResult<T> success(T data) {
        return new NetflixResult<>(data, null);
    }

    public static <T> NetflixResult<T> failure(int code, String message) {
        return new NetflixResult<>(null, new Error(code, message));
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return error != null ? "NetflixResult(error=" + error + ")" : "NetflixResult(data=" + data + ")";
    }
}
