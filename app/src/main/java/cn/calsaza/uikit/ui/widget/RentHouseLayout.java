/*
 * A home section listing houses for rent. setHouses turns each EstateRentInfo into a row with
 * image, title, a joined detail line and a rent text, then hands the rows to the inherited section
 * layout. Texts from setTexts change how later rows are formatted, so they must be set before
 * setHouses to affect the rows. Row taps and the header's more action are forwarded to one
 * RentHouseListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.EstateRentInfo;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Houses for rent of the home template B (house module): image, title, rooms, size and community,
 * and the monthly rent; a house opens and "more" opens the house module through the listener.
 */
public class RentHouseLayout extends HomeSectionLayout {

    private RentHouseListener rentHouseListener;
    private String sizeLabel;
    /**
     * Suffix appended to the unit price. It starts as a resource default and is replaced by
     * setTexts when a non-empty text is given.
     */
    private String monthRental;

    public RentHouseLayout(Context context) {
        super(context);
        init();
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        sizeLabel = "";
        // Each constructor runs init after its super call, so every instance starts with these
        // defaults.
        monthRental = context.getString(R.string.home_month_rental);
        setHeader(context.getString(R.string.home_rent_house), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    public String getModuleType() {
        return "house";
    }

    public void setOnClickRentHouseListener(RentHouseListener rentHouseListener) {
        this.rentHouseListener = rentHouseListener;
    }

    /**
     * The site's texts; the size text is put before the area (or formats it when it has a
     * placeholder), the monthly text after the rent.
     */
    public void setTexts(String title, String ads, String viewMore, String noData, String rentSize, String monthRentalText) {
        setHeader(title, ads, viewMore, noData);
        // A null size text keeps the old label, but an empty one replaces it. An empty monthly
        // text keeps the current one.
        if (rentSize != null) sizeLabel = rentSize;
        if (!TextUtils.isEmpty(monthRentalText)) monthRental = monthRentalText;
    }

    public void setHouses(List<EstateRentInfo> houses) {
        // A null list passes null rows on, unlike an empty list, which passes an empty row list.
        if (houses == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (EstateRentInfo house : houses) {
            // With no unit price the rent is null. Otherwise the suffix follows the price, e.g.
            // "3000" followed by the monthly text.
            String rent = TextUtils.isEmpty(house.getUnitPrice()) ? null : house.getUnitPrice() + monthRental;
            rows.add(new Row(house.getImageUrl(), house.getTitle(),
                    join(house.getRoom(), area(house.getArea()), house.getRentType(), house.getCommunity()), rent, () -> {
                // The listener is read at tap time, so a listener set after setHouses still
                // receives clicks.
                if (rentHouseListener != null) rentHouseListener.onItemClick(house.getUrl());
            }));
        }
        setRows(rows);
    }

    private String area(String area) {
        if (TextUtils.isEmpty(area)) return null;
        // With a placeholder the label formats the area: "%s m²" with "89" gives "89 m²". Without
        // one the label is a prefix: "Area " gives "Area 89". An empty area gives null.
        return sizeLabel.contains("%") ? String.format(sizeLabel, area) : sizeLabel + area;
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (rentHouseListener != null) rentHouseListener.onMoreClick(func);
    }

    public interface RentHouseListener {
        void onMoreClick(@NonNull FuncResp func);

        void onItemClick(String url);
    }
}
