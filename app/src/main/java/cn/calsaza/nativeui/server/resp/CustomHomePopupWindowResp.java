/*
 * Holds one popup's look (image, width, corner radius, close button place), its link and login
 * need, its audience and its display limits. Gson fills every field by name. Only the two
 * shown-count fields and lastDate have setters, so they are the only state the app can change
 * after parsing. Absent limits read as 0, and an absent showWithDayCount reads as false.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.Date;

/**
 * Gson-mapped popup window of the custom home page with its display limits. The hasShow*
 * counts and lastDate are not sent by the server: the app keeps them with the stored copy.
 */
public class CustomHomePopupWindowResp {

    private String popupWindowImage;

    private float width;

    private float borderRadius;

    private String closeBtnPosition;

    private String link;

    private CustomHomeLinkInfoResp linkInfo;

    private boolean needLogin;

    /**
     * 0 every user, 1 personal users, 2 enterprise users, 3 VIP users.
     */
    private int userOrientedType;

    private boolean showWithDayCount;

    private int showCountPerDay;

    private int showTotalCount;

    /**
     * Counterpart of showCountPerDay, as the next field is of showTotalCount. Both counters are 0
     * when the JSON lacks them and change only through their setters.
     */
    private int hasShowCountPerDay;

    private int hasShowTotalCount;

    /**
     * Null until setLastDate is called or until a stored copy that holds it is parsed.
     */
    private Date lastDate;

    public String getPopupWindowImage() {
        return popupWindowImage;
    }

    public float getWidth() {
        return width;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public String getCloseBtnPosition() {
        return closeBtnPosition;
    }

    public String getLink() {
        return link;
    }

    public CustomHomeLinkInfoResp getLinkInfo() {
        return linkInfo;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public int getUserOrientedType() {
        return userOrientedType;
    }

    public boolean isShowWithDayCount() {
        return showWithDayCount;
    }

    public int getShowCountPerDay() {
        return showCountPerDay;
    }

    public int getShowTotalCount() {
        return showTotalCount;
    }

    public int getHasShowCountPerDay() {
        return hasShowCountPerDay;
    }

    public void setHasShowCountPerDay(int hasShowCountPerDay) {
        this.hasShowCountPerDay = hasShowCountPerDay;
    }

    public int getHasShowTotalCount() {
        return hasShowTotalCount;
    }

    public void setHasShowTotalCount(int hasShowTotalCount) {
        this.hasShowTotalCount = hasShowTotalCount;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }
}
