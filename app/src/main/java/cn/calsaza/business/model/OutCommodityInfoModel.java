package cn.calsaza.business.model;

/**
 * JS "toOutCommodityDetail" request (Gson), handed as it is to OutCommodityHelper. No field of it
 * is read in this code.
 */
public class OutCommodityInfoModel {
}
