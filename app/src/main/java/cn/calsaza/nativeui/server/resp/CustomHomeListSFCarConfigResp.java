/*
 * Holds the display settings of a ride-sharing list: text colour and size, colours for the start
 * date and time, text and background colours for the passenger and cargo labels, and an optional
 * express ad slot.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a ride-sharing (sfcar) list.
 */
public class CustomHomeListSFCarConfigResp {

    private String textColor;

    private float textSize;

    private String startDateColor;

    private String startTimeColor;

    private String passengerTextColor;

    /**
     * Passenger and cargo each get their own pair of text and background colours, kept as raw
     * strings with no parsing or defaults here.
     */
    private String passengerBgColor;

    private String cargoTextColor;

    private String cargoBgColor;

    private boolean showExpressAd;

    private String expressAdPositionId;

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getStartDateColor() {
        return startDateColor;
    }

    public String getStartTimeColor() {
        return startTimeColor;
    }

    public String getPassengerTextColor() {
        return passengerTextColor;
    }

    public String getPassengerBgColor() {
        return passengerBgColor;
    }

    public String getCargoTextColor() {
        return cargoTextColor;
    }

    public String getCargoBgColor() {
        return cargoBgColor;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
