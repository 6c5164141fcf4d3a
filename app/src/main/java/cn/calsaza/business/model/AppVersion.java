package cn.calsaza.business.model;

/**
 * App version of an available update, stored as JSON by AppPreferences and handed to the
 * installer. No field of it is read in this code.
 */
public class AppVersion {
}
