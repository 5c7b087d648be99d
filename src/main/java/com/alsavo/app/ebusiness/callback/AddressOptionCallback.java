package com.alsavo.app.ebusiness.callback;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;

/**
 * Actions on one row of the address list.
 */
public interface AddressOptionCallback {
    void onSelect(DDDeliveryAddress address);

    void onEdit(DDDeliveryAddress address);

    void onDelete(DDDeliveryAddress address);

    void setDefault(DDDeliveryAddress address);
}
