package com.alsavo.component.layout.style.view;

import com.google.gson.annotations.SerializedName;

/**
 * Password box: a text style with a hint, and whether the show/hide button is there.
 */
public class DDPassWordEditTextStyle extends DDTextViewStyle {
    @SerializedName(value = "inputTextHint", alternate = {"input_text_hint"})
    private String inputTextHint;
    @SerializedName(value = "isShowEncryptBtn", alternate = {"is_show_encrypt_btn"})
    public boolean isShowEncryptBtn;
    /** Which password of a member form this is (DDMemberBaseCmp.PWD_TYPE_...). */
    @SerializedName(value = "pswType", alternate = {"psw_type"})
    public String pswType;

    public String getInputTextHint() {
        return inputTextHint;
    }
}
