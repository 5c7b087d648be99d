package com.alsavo.cmp.fold;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

/**
 * Fold component: the row shown (mainCmp), the components it folds out under it (subCmp, fed from
 * the row's field subCmpDataSourceKey, or the whole row for "super"), whether it starts open, and
 * whether opening one row folds the others (conflict).
 */
public class DDFoldComponentStyle extends DDComponentStyleBase {
	@SerializedName(value = "mainCmp", alternate = "main_cmp")
	public DDViewConfig mainCmp;
	@SerializedName(value = "subCmp", alternate = "sub_cmp")
	public DDViewConfig subCmp;
	@SerializedName(value = "subCmpDataSourceKey", alternate = "sub_cmp_data_source_key")
	private String subCmpDataSourceKey;
	@SerializedName(value = "defaultExpand", alternate = "default_expand")
	private boolean defaultExpand;
	private boolean conflict;

	public String getSubCmpDataSourceKey() {
		return subCmpDataSourceKey;
	}

	public boolean isDefaultExpand() {
		return defaultExpand;
	}

	public boolean isConflict() {
		return conflict;
	}
}
