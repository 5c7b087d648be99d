/*
 * Returns a new shopping trolley presenter on each call: the EC presenter when EBContext.isEC() is
 * true, otherwise the YouZan presenter.
 */
package com.alsavo.app.ebusiness.Factory;

import com.alsavo.app.ebusiness.context.EBContext;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.DDShoppingTrolleyECPresenter;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.DDShoppingTrolleyPresenter;
import com.alsavo.app.ebusiness.presenter.shoppingTrolley.DDShoppingTrolleyYouZanPresenter;

public class DDEBFactory {

    /**
     * 获取购物车Presenter
     */
    public static DDShoppingTrolleyPresenter getShoppingTrolleyPresenter() {
        if (EBContext.isEC()) {
            return new DDShoppingTrolleyECPresenter();
        } else {
            return new DDShoppingTrolleyYouZanPresenter();
        }
    }
}
