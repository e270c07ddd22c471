/*
 * Wraps a list of ZDWlanData entries in a serializable response. The setter stores the given list
 * reference and the getter returns it; the list is null until set.
 */
package com.cydebex.remote.model;

import com.cydebex.remote.routerengine.ZDAPIResponse;

import java.io.Serializable;
import java.util.List;

public class ZDWlanDataResponse extends ZDAPIResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ZDWlanData> zdWlanDataList;

    public List<ZDWlanData> getZdWlanDataList() {
        return zdWlanDataList;
    }

    public void setZdWlanDataList(List<ZDWlanData> zdWlanDataList) {
        this.zdWlanDataList = zdWlanDataList;
    }
}
