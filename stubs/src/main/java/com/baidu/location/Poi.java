/*
 * Stand-in for com.baidu.location.Poi of Baidu's location SDK: a place near the position.
 */
package com.baidu.location;

public class Poi {

    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    /**
     * Only the name can be read back; Baidu's Poi also has getId and getRank.
     */
    public String getName() {
        return name;
    }
}
