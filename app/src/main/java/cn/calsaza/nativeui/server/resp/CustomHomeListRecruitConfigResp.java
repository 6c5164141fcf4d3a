/*
 * Holds the display settings of a recruitment list: text and salary colours, a flag for greying
 * entries already read, and an optional express ad slot named by a position id.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a recruitment list.
 */
public class CustomHomeListRecruitConfigResp {

    private String textColor;

    private String salaryColor;

    private boolean setGreyAfterRead;

    private boolean showExpressAd;

    private String expressAdPositionId;

    public String getTextColor() {
        return textColor;
    }

    public String getSalaryColor() {
        return salaryColor;
    }

    public boolean isSetGreyAfterRead() {
        return setGreyAfterRead;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
