/*
 * Carries a community search response: a ResultBaseNew result part and the list of matching
 * CommunitySimple entries, accessed only through plain getters and setters.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class SearchCommunityReturn implements Serializable {

	private ResultBaseNew result;
	private List<CommunitySimple> data;
	public List<CommunitySimple> getData() {
		return data;
	}
	public ResultBaseNew getResult() {
		return result;
	}
	public void setData(List<CommunitySimple> data) {
		this.data = data;
	}
	public void setResult(ResultBaseNew result) {
		this.result = result;
	}
	
	
}
