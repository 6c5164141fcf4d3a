package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;

import callback.OnItemClickListener;

/**
 * Adapter for the member numbers of member card style 4 (points, balance, coupons, favourites,
 * ...): the same rows as style 3, the number above its title, white on a light theme and black
 * otherwise.
 */
public class MineMemberNumberInfoStyle4Adapter extends MineMemberNumberInfoStyle3Adapter {

    public MineMemberNumberInfoStyle4Adapter(Context context, boolean themeLight) {
        super(context, themeLight);
    }

    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        setItemClickListener(itemClickListener);
    }
}
