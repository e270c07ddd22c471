/*
 * Wraps a list of ZDRolesListModel entries as a serializable ZDAPIResponse; the list is stored by
 * reference and stays null until setRolesListModel runs.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.List;

public class ZDRolesListResponse extends ZDAPIResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ZDRolesListModel> rolesListModel;

	public List<ZDRolesListModel> getRolesListModel() {
		return rolesListModel;
	}

	public void setRolesListModel(List<ZDRolesListModel> rolesListModel) {
		this.rolesListModel = rolesListModel;
	}

}
