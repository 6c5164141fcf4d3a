/*
 * Immutable and Serializable, so an instance can be put into an Intent or Bundle and read back
 * with the same two values.
 */
package cn.calsaza.uikit.model;

import java.io.Serializable;

/**
 * How the city screen was opened: whether a channel picks a city of its own (separate from the
 * app-wide city) and for which module.
 */
public class CitySelectParams implements Serializable {

    private final boolean separateCitySelect;

    private final String module;

    public CitySelectParams(boolean separateCitySelect, String module) {
        this.separateCitySelect = separateCitySelect;
        this.module = module;
    }

    public boolean isSeparateCitySelect() {
        return separateCitySelect;
    }
}
