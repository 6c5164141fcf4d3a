package cn.calsaza.uikit.model;

import java.io.Serializable;

/**
 * A site city: id, domain and Chinese name. Passed in intents as the take-out city result.
 */
public class SiteCity implements Serializable {

    private String cityId;

    private String domain;

    private String chineseName;

    public SiteCity() {
    }

    public SiteCity(String cityId, String domain, String chineseName) {
        this.cityId = cityId;
        this.domain = domain;
        this.chineseName = chineseName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
