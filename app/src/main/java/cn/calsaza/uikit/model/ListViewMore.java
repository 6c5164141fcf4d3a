package cn.calsaza.uikit.model;

/**
 * The "view more" row at the end of a custom-home list.
 */
public class ListViewMore {
}
