package cn.calsaza.business.model;

/**
 * JS "createLive" request (Gson), handed as it is to the live screen. No field of it is read in
 * this code.
 */
public class LiveInfoModel {
}
