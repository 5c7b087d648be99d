/* Stand-in for ShareSDK's Email platform (cn.sharesdk, not served): its name; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
    public static final String NAME = "Email";

    public Email() {
        super(NAME);
    }
}
