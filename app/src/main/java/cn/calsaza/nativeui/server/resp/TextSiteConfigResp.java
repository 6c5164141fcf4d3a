/*
 * Holds the site-supplied display texts as one flat set of string fields, each read through its
 * own getter with no fallback, formatting or default. A field left unset stays null, so every
 * caller needs its own default. The fields have no link to one another here; pairs such as an item
 * and its Ads counterpart are separate values.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 站点多语言文字（界面上显示的各段文字）
 */
public class TextSiteConfigResp {

    /**
     * The conTool fields are kept apart from the fields with the text prefix. Adding one means
     * adding both a field and a getter, since there is no lookup by key.
     */
    private String conToolBookStore;

    private String conToolBusStation;

    private String conToolGasStation;

    private String conToolGym;

    private String conToolHospital;

    private String conToolMarket;

    private String conToolPark;

    private String conToolPoliceStation;

    private String conToolServiceHall;

    /**
     * No field is assigned in this class, and there are no setters or constructor arguments, so
     * values can only arrive from outside it.
     */
    private String textAd;

    private String textAddFriend;

    private String textAddFriendFailed;

    private String textAddFriendSuccess;

    private String textAgree;

    private String textAll;

    private String textApplyAddFriend;

    /**
     * textAveragePriceUnitEN is the only field with a language suffix; this class has no other
     * language variant of it.
     */
    private String textAveragePriceUnitEN;

    /**
     * textBaiduMap, textGaodeMap and textGoogleMap are three independent labels, and nothing here
     * picks one of them.
     */
    private String textBaiduMap;

    private String textCancel;

    private String textCapture;

    private String textCheckCurrentCity;

    /**
     * textCityAtivity keeps its spelling, and getTextCityAtivity matches it. Renaming the getter
     * alone breaks every caller.
     */
    private String textCityAtivity;

    private String textCityResold;

    private String textClassifiedInfo;

    private String textClassifiedInfoAds;

    private String textClear;

    private String textClearTitle;

    private String textConTool;

    private String textConfirm;

    /**
     * textCountOfJia and textCountOfTiao are two separate strings; this class never combines
     * either with a count.
     */
    private String textCountOfJia;

    private String textCountOfTiao;

    private String textDating;

    private String textDatingAds;

    private String textDialTelePhone;

    private String textDisagree;

    private String textDiscountValue;

    private String textEstateTotalPrice;

    private String textFillInContactPhone;

    private String textFillInReportHint;

    private String textFlashSale;

    /**
     * Whatever pattern textFlashSaleHourField holds, this class applies no formatting to it.
     */
    private String textFlashSaleHourField;

    private String textForFree;

    private String textFullTimeJob;

    private String textFullView;

    private String textGaodeMap;

    private String textGoAndSee;

    private String textGoToTurnOn;

    private String textGoogleMap;

    private String textHasSaveImageToAlbum;

    private String textHighQualityBusiness;

    private String textHistorySearch;

    private String textHomeDSearchHint;

    private String textImage;

    private String textImgNum;

    private String textInUploadVideo;

    private String textInfoCommentNum;

    private String textInteractiveDating;

    private String textJobApplyRecruit;

    private String textJobApplyRecruitAds;

    private String textJobRecruit;

    private String textLifeInfo;

    private String textLocalBusiness;

    private String textLocalNews;

    private String textLocalNewsDesc;

    private String textLocation;

    private String textLongAndRecord;

    private String textLookForJob;

    private String textMonthRental;

    private String textMore;

    private String textNearbyDynamic;

    /**
     * textNoData and textNoMore are distinct fields, so setting one never fills the other.
     */
    private String textNoData;

    private String textNoMore;

    private String textOkNews;

    private String textOkNewsDesc;

    private String textPartTimeJob;

    private String textPractiseJob;

    /**
     * textPriceNegotiate is only the label; whether a price counts as negotiable is decided
     * elsewhere, for example by RecruitPositionResp.isNegotiateSalary.
     */
    private String textPriceNegotiate;

    private String textPrivacyGuide;

    /**
     * textPrivacyTip1 and textPrivacyTip2 are kept apart and never joined here; a caller that
     * shows both must put them together itself.
     */
    private String textPrivacyTip1;

    private String textPrivacyTip2;

    private String textProfessionalMatcher;

    private String textPublish;

    private String textRecVIP;

    private String textRecentOrderCount;

    private String textRecommend;

    private String textRecommendBusiness;

    private String textRecommendBusinessAds;

    private String textRecommendFriend;

    private String textRecordTimeTooShort;

    private String textRentHouseRes;

    private String textRentHouseResAds;

    private String textRentSize;

    private String textReportSomeOneVideo;

    private String textResoldInfo;

    private String textResou;

    private String textSelectReportCategory;

    /**
     * Texts whose names suggest a count, such as textSignNum and textImgNum, are still plain
     * strings; no number is held or inserted here.
     */
    private String textSignNum;

    private String textStartOff;

    private String textSticky;

    private String textSubmit;

    private String textSystemAnnounce;

    private String textSystemNotification;

    private String textTemporaryJob;

    private String textTieba;

    private String textTips;

    private String textToastAccountOffline;

    private String textToggleCity;

    private String textTurnOnNotificationHint;

    private String textVideo;

    private String textVideoTooLarge;

    private String textViewMore;

    private String textViewMoreBusiness;

    private String textViewMoreHouseRes;

    private String textViewMoreInfo;

    private String textViewMoreJobs;

    private String textYellowBook;

    private String textYouHui;

    /**
     * Every getter returns its field unchanged, may return null, and has no side effects, so
     * repeated calls give the same value.
     */
    public String getConToolBookStore() {
        return conToolBookStore;
    }

    public String getConToolBusStation() {
        return conToolBusStation;
    }

    public String getConToolGasStation() {
        return conToolGasStation;
    }

    public String getConToolGym() {
        return conToolGym;
    }

    public String getConToolHospital() {
        return conToolHospital;
    }

    public String getConToolMarket() {
        return conToolMarket;
    }

    public String getConToolPark() {
        return conToolPark;
    }

    public String getConToolPoliceStation() {
        return conToolPoliceStation;
    }

    public String getConToolServiceHall() {
        return conToolServiceHall;
    }

    public String getTextAd() {
        return textAd;
    }

    public String getTextAddFriend() {
        return textAddFriend;
    }

    public String getTextAddFriendFailed() {
        return textAddFriendFailed;
    }

    public String getTextAddFriendSuccess() {
        return textAddFriendSuccess;
    }

    public String getTextAgree() {
        return textAgree;
    }

    public String getTextAll() {
        return textAll;
    }

    public String getTextApplyAddFriend() {
        return textApplyAddFriend;
    }

    public String getTextAveragePriceUnitEN() {
        return textAveragePriceUnitEN;
    }

    public String getTextBaiduMap() {
        return textBaiduMap;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public String getTextCapture() {
        return textCapture;
    }

    public String getTextCheckCurrentCity() {
        return textCheckCurrentCity;
    }

    /**
     * This getter's name carries the same spelling as its field, so the two must change together.
     */
    public String getTextCityAtivity() {
        return textCityAtivity;
    }

    public String getTextCityResold() {
        return textCityResold;
    }

    public String getTextClassifiedInfo() {
        return textClassifiedInfo;
    }

    public String getTextClassifiedInfoAds() {
        return textClassifiedInfoAds;
    }

    public String getTextClear() {
        return textClear;
    }

    public String getTextClearTitle() {
        return textClearTitle;
    }

    public String getTextConTool() {
        return textConTool;
    }

    public String getTextConfirm() {
        return textConfirm;
    }

    public String getTextCountOfJia() {
        return textCountOfJia;
    }

    public String getTextCountOfTiao() {
        return textCountOfTiao;
    }

    public String getTextDating() {
        return textDating;
    }

    public String getTextDatingAds() {
        return textDatingAds;
    }

    public String getTextDialTelePhone() {
        return textDialTelePhone;
    }

    public String getTextDisagree() {
        return textDisagree;
    }

    public String getTextDiscountValue() {
        return textDiscountValue;
    }

    public String getTextEstateTotalPrice() {
        return textEstateTotalPrice;
    }

    public String getTextFillInContactPhone() {
        return textFillInContactPhone;
    }

    public String getTextFillInReportHint() {
        return textFillInReportHint;
    }

    public String getTextFlashSale() {
        return textFlashSale;
    }

    public String getTextFlashSaleHourField() {
        return textFlashSaleHourField;
    }

    public String getTextForFree() {
        return textForFree;
    }

    public String getTextFullTimeJob() {
        return textFullTimeJob;
    }

    public String getTextFullView() {
        return textFullView;
    }

    public String getTextGaodeMap() {
        return textGaodeMap;
    }

    public String getTextGoAndSee() {
        return textGoAndSee;
    }

    public String getTextGoToTurnOn() {
        return textGoToTurnOn;
    }

    public String getTextGoogleMap() {
        return textGoogleMap;
    }

    public String getTextHasSaveImageToAlbum() {
        return textHasSaveImageToAlbum;
    }

    public String getTextHighQualityBusiness() {
        return textHighQualityBusiness;
    }

    public String getTextHistorySearch() {
        return textHistorySearch;
    }

    public String getTextHomeDSearchHint() {
        return textHomeDSearchHint;
    }

    public String getTextImage() {
        return textImage;
    }

    public String getTextImgNum() {
        return textImgNum;
    }

    public String getTextInUploadVideo() {
        return textInUploadVideo;
    }

    public String getTextInfoCommentNum() {
        return textInfoCommentNum;
    }

    public String getTextInteractiveDating() {
        return textInteractiveDating;
    }

    public String getTextJobApplyRecruit() {
        return textJobApplyRecruit;
    }

    public String getTextJobApplyRecruitAds() {
        return textJobApplyRecruitAds;
    }

    public String getTextJobRecruit() {
        return textJobRecruit;
    }

    public String getTextLifeInfo() {
        return textLifeInfo;
    }

    public String getTextLocalBusiness() {
        return textLocalBusiness;
    }

    public String getTextLocalNews() {
        return textLocalNews;
    }

    public String getTextLocalNewsDesc() {
        return textLocalNewsDesc;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextLongAndRecord() {
        return textLongAndRecord;
    }

    public String getTextLookForJob() {
        return textLookForJob;
    }

    public String getTextMonthRental() {
        return textMonthRental;
    }

    public String getTextMore() {
        return textMore;
    }

    public String getTextNearbyDynamic() {
        return textNearbyDynamic;
    }

    public String getTextNoData() {
        return textNoData;
    }

    public String getTextNoMore() {
        return textNoMore;
    }

    public String getTextOkNews() {
        return textOkNews;
    }

    public String getTextOkNewsDesc() {
        return textOkNewsDesc;
    }

    public String getTextPartTimeJob() {
        return textPartTimeJob;
    }

    public String getTextPractiseJob() {
        return textPractiseJob;
    }

    public String getTextPriceNegotiate() {
        return textPriceNegotiate;
    }

    public String getTextPrivacyGuide() {
        return textPrivacyGuide;
    }

    public String getTextPrivacyTip1() {
        return textPrivacyTip1;
    }

    public String getTextPrivacyTip2() {
        return textPrivacyTip2;
    }

    public String getTextProfessionalMatcher() {
        return textProfessionalMatcher;
    }

    public String getTextPublish() {
        return textPublish;
    }

    public String getTextRecVIP() {
        return textRecVIP;
    }

    public String getTextRecentOrderCount() {
        return textRecentOrderCount;
    }

    public String getTextRecommend() {
        return textRecommend;
    }

    public String getTextRecommendBusiness() {
        return textRecommendBusiness;
    }

    public String getTextRecommendBusinessAds() {
        return textRecommendBusinessAds;
    }

    public String getTextRecommendFriend() {
        return textRecommendFriend;
    }

    public String getTextRecordTimeTooShort() {
        return textRecordTimeTooShort;
    }

    public String getTextRentHouseRes() {
        return textRentHouseRes;
    }

    public String getTextRentHouseResAds() {
        return textRentHouseResAds;
    }

    public String getTextRentSize() {
        return textRentSize;
    }

    public String getTextReportSomeOneVideo() {
        return textReportSomeOneVideo;
    }

    public String getTextResoldInfo() {
        return textResoldInfo;
    }

    public String getTextResou() {
        return textResou;
    }

    public String getTextSelectReportCategory() {
        return textSelectReportCategory;
    }

    public String getTextSignNum() {
        return textSignNum;
    }

    public String getTextStartOff() {
        return textStartOff;
    }

    public String getTextSticky() {
        return textSticky;
    }

    public String getTextSubmit() {
        return textSubmit;
    }

    public String getTextSystemAnnounce() {
        return textSystemAnnounce;
    }

    public String getTextSystemNotification() {
        return textSystemNotification;
    }

    public String getTextTemporaryJob() {
        return textTemporaryJob;
    }

    public String getTextTieba() {
        return textTieba;
    }

    public String getTextTips() {
        return textTips;
    }

    public String getTextToastAccountOffline() {
        return textToastAccountOffline;
    }

    public String getTextToggleCity() {
        return textToggleCity;
    }

    public String getTextTurnOnNotificationHint() {
        return textTurnOnNotificationHint;
    }

    public String getTextVideo() {
        return textVideo;
    }

    public String getTextVideoTooLarge() {
        return textVideoTooLarge;
    }

    public String getTextViewMore() {
        return textViewMore;
    }

    public String getTextViewMoreBusiness() {
        return textViewMoreBusiness;
    }

    public String getTextViewMoreHouseRes() {
        return textViewMoreHouseRes;
    }

    public String getTextViewMoreInfo() {
        return textViewMoreInfo;
    }

    public String getTextViewMoreJobs() {
        return textViewMoreJobs;
    }

    public String getTextYellowBook() {
        return textYellowBook;
    }

    /**
     * A new text needs both a field and a getter here. Without the getter the value cannot be
     * reached from outside.
     */
    public String getTextYouHui() {
        return textYouHui;
    }
}
