/*
 * Mutable holder filled through setters, with one instance per index letter. The list setter keeps
 * the reference it is given, so the group shares that list with the caller.
 */
package cn.calsaza.uikit.model;

import java.util.List;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * A group of the city list: the index letter, the cities under it and the row type.
 */
public class AlphaCity {

    private String alpha;

    /**
     * Null until setAlphaCityList is called.
     */
    private List<SiteCityResp> alphaCityList;

    /**
     * A plain int whose values are chosen by the callers that set it.
     */
    private int type;

    public String getAlpha() {
        return alpha;
    }

    public List<SiteCityResp> getAlphaCityList() {
        return alphaCityList;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setAlphaCityList(List<SiteCityResp> alphaCityList) {
        this.alphaCityList = alphaCityList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
