/*
 * Pairs the chosen city with the parameters the screen was opened with, and both are fixed at
 * construction. Subscribers read the city directly and call isSeparateCitySelect to decide whether
 * to react.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.model.CitySelectParams;

/**
 * EventBus event: a site city was chosen. params are those the city screen was opened with; none
 * means the app-wide city changed.
 */
public class EventOnSelectCity {

    private final SiteCityResp siteCity;

    private final CitySelectParams params;

    public EventOnSelectCity(SiteCityResp siteCity, CitySelectParams params) {
        this.siteCity = siteCity;
        this.params = params;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    /**
     * True when a channel chose a city of its own, which leaves the app-wide pages as they are.
     */
    public boolean isSeparateCitySelect() {
        // A null params counts as app-wide, so an event built without parameters never reports a
        // separate selection.
        return params != null && params.isSeparateCitySelect();
    }
}
