/*
 * Supplies the fragment_order_detail layout as page content through the shared purchase base
 * fragment, and its newInstance takes no arguments.
 */
package com.alsavo.app.purchase.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.purchase.R;

public class DDShoppingCartFragment extends DDPurchaseBaseFragment {
    public static DDShoppingCartFragment newInstance() {
        return new DDShoppingCartFragment();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_order_detail, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {

    }
}
