/*
 * Holds the items chosen for one sub-model id as a list of PublishDetailHelper objects.
 */
package com.alsavo.manager.publish.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ReferSelectResult implements Serializable{

	private String subModelId;
	private List<PublishDetailHelper> referDatas;
	
	public ReferSelectResult(String subModelId) {
		this.subModelId = subModelId;
	}

	public String getSubModelId() {
		return subModelId;
	}

	public void setSubModelId(String subModelId) {
		this.subModelId = subModelId;
	}

	public List<PublishDetailHelper> getReferDatas() {
		return referDatas;
	}

	public void setReferData(List<PublishDetailHelper> referDatas) {
		this.referDatas = referDatas;
	}
	
	/**
	 * Creates the list on the first add; until then, and without setReferData, getReferDatas
	 * returns null.
	 */
	public void addReferData(PublishDetailHelper refer){
		if (referDatas == null) {
			referDatas = new ArrayList<PublishDetailHelper>();
		}
		referDatas.add(refer);
	}
}
