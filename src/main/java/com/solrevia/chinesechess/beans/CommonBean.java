/*
 * Wrapper pairing a string type and an int code with a payload of type T; code is read-only here.
 */
package com.solrevia.chinesechess.beans;

public class CommonBean<T> {
    private String type;
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
