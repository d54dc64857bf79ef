/*
 * Holds a board as a list of DataBean entries, each carrying an int type plus open and checked
 * flags.
 */
package com.solrevia.chinesechess.beans;

import java.util.List;

/**
 * Board data as a list of DataBean.
 */
public class ChessBean {
    /**
     * Null until setData is called. getData returns this same list rather than a copy, so edits
     * made through it change the bean.
     */
    private List<DataBean> data;


    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;
        private boolean isOpen;
        private boolean checked;

        public int getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
