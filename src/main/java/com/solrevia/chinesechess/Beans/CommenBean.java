/*
 * Generic message envelope: type selects the handler and data carries the payload. code has no
 * setter and is only filled from parsed JSON.
 */
package com.solrevia.chinesechess.Beans;

public class CommenBean<T> {

    private String type;
    private T data;
    private int code;

    public int getCode() {
        return code;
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

    public T getData() {
        return data;
    }
}
