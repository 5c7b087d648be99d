package com.alsavo.app.ebusiness.constants;

/**
 * Constants of the shop modules, beside the framework's own (inherited).
 */
public class DDConstants extends com.alsavo.commons.constants.DDConstants {
    /** 商品别名 (URI / intent key) */
    public static final String ALIAS = "alias";
    /** 内容模型 slug (URI / intent key) */
    public static final String MODEL_SLUG = "model_slug";
    /** DDPhotosActivity: 拍照 */
    public static final String ACTION_TACK = "com.alsavo.ebusiness.action.TACK";
    /** DDPhotosActivity: 从相册选择 */
    public static final String ACTION_SELECT_PHOTOS = "com.alsavo.ebusiness.action.SELECT_PHOTOS";
    /** 服务端: 会员没有(默认)收货地址 */
    public static final int CODE_ADDRESS_NOT_FOUND = 404;
}
