package cn.calsaza.uikit.model;

/**
 * The "no more data" row at the end of a custom-home list.
 */
public class NoMore {
}
