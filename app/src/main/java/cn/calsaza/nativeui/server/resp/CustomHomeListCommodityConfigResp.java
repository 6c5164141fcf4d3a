/*
 * Holds only the optional ad grid of a shop or group-buying list; the flag and the list arrive
 * independently, so the list may be null while the flag is true.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped settings of a shop or group-buying commodity list.
 */
public class CustomHomeListCommodityConfigResp {

    private boolean showGridAdList;

    private List<MineAdvCardResp.AdvResp> gridAdList;

    public boolean isShowGridAdList() {
        return showGridAdList;
    }

    public List<MineAdvCardResp.AdvResp> getGridAdList() {
        return gridAdList;
    }
}
