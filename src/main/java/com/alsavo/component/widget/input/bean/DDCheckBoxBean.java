package com.alsavo.component.widget.input.bean;

/**
 * One option of the multiple choice picker and whether it is checked.
 */
public class DDCheckBoxBean {

    private String item;
    private boolean checked;

    public DDCheckBoxBean(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
