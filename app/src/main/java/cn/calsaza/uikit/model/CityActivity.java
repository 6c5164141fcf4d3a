/*
 * Immutable activity record set in one constructor call. The sign-up count and fee type are ints,
 * while price and date stay text, so only the ints can be compared or tested without parsing.
 */
package cn.calsaza.uikit.model;

/**
 * A city activity row of the home screen.
 */
public class CityActivity {

    private final String activityImgUrl;

    private final String userAvatarUrl;

    private final String title;

    private final int signNum;

    private final String price;

    /**
     * A bare int; which value stands for which kind of fee is decided by the code that reads it.
     */
    private final int feeType;

    private final String activityDate;

    private final String link;

    /**
     * The constructor interleaves strings and ints (title, signNum, price, feeType), so passing a
     * string where an int belongs fails to compile. Two swapped strings, such as price and
     * activityDate, do not fail.
     */
    public CityActivity(String activityImgUrl, String userAvatarUrl, String title, int signNum,
                        String price, int feeType, String activityDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.userAvatarUrl = userAvatarUrl;
        this.title = title;
        this.signNum = signNum;
        this.price = price;
        this.feeType = feeType;
        this.activityDate = activityDate;
        this.link = link;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getPrice() {
        return price;
    }

    public int getFeeType() {
        return feeType;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getLink() {
        return link;
    }
}
