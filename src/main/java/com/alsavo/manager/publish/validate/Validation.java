/*
 * Runs a list of rules over one data value and gathers the failure messages. validate() returns
 * one shared instance held in a static field, so each call replaces the data and using() replaces
 * the rule list. Callers go validate, then using, then isItValid, then getErrorMessages, before
 * the next validate call.
 */
package com.alsavo.manager.publish.validate;

import java.util.ArrayList;

public class Validation<T> {

    protected static Validation obj;
    protected T data;
    protected ArrayList<Certifiable> validatorList = new ArrayList<>();
    protected ArrayList<String> errorMessages = new ArrayList<>();
    protected boolean valid = true;

    protected Validation(T data) {
        this.data = data;

    }

    public static <T> Validation validate(T data) {
        if (obj == null) {
            obj = new Validation(data);
        }
        obj.data = data;
        return obj;
    }

    public Validation using(Certifiable... rules) {
        validatorList.clear();
        for (int i = 0; i < rules.length; i++) {
            add(rules[i]);
        }
        return this;
    }

    public boolean isItValid() {
        return isItValid(false);
    }

    /**
     * With isDebugOn false the loop stops at the first failing rule, leaving one message; with
     * true every rule runs and each failure adds its message.
     */
    public boolean isItValid(boolean isDebugOn) {
        errorMessages.clear();
        valid = true;
        for (int i = 0; i < validatorList.size(); i++) {
            boolean passed = validatorList.get(i).validate(data);
            if (!passed) {
                valid = false;
                errorMessages.add(validatorList.get(i).getMessage());
                if (isDebugOn) {
                    continue;
                }
                break;
            }
        }
        return valid;
    }

    public ArrayList<String> getErrorMessages() {
        return errorMessages;
    }

    protected void add(Certifiable rule) {
        validatorList.add(rule);
    }


}
