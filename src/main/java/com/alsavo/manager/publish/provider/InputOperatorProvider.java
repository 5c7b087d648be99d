/*
 * Reads an operator control's type from the "type" key of the extra settings. OptionType pairs
 * each known type key with a display title.
 */
package com.alsavo.manager.publish.provider;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.publish.bean.InputBaseBean;

public class InputOperatorProvider extends InputValueProvider {
    /**
     * 操作类型 短信 url 电话 邮件
     */
    private String optionType;

    public InputOperatorProvider(InputBaseBean bean) {
        super(bean);
    }

    @Override
    public void parseParameters() {
        // optionType stays null until this runs.
        optionType = DDJsonUtils.parseJsonBykey(inputBean.getExtraSettings(), "type");
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * Each constant pairs a lower-case key with a display title, so TEL holds "tel". Nothing here
     * looks up a constant from optionType.
     */
    public enum OptionType {
        SMS("sms", "短信"),
        URL("url", "链接"),
        TEL("tel", "电话"),
        EMAIL("email", "邮件");

        String key;
        String title;

        OptionType(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }
    }
}
