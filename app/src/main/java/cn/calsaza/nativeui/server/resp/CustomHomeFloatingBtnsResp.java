/*
 * Wraps the list of floating buttons; the list is null rather than empty when the JSON omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped floating buttons of the custom home page.
 */
public class CustomHomeFloatingBtnsResp {

    private List<CustomHomeFloatingBtnInfoResp> floatingBtnList;

    public List<CustomHomeFloatingBtnInfoResp> getFloatingBtnList() {
        return floatingBtnList;
    }
}
