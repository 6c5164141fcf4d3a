/*
 * Mutable result of parsing a link, filled field by field through setters and then read by whoever
 * opens the page. Every field starts as null or false except selectFirstTab. A code whose parser
 * set nothing therefore still selects the first tab. module and path pick the destination and
 * pathId names the item; the remaining fields are list filters passed along as text.
 */
package cn.calsaza.uikit.model;

import java.util.List;

/**
 * A native page parsed from a link: module, sub-page path and id, and the list filters the link
 * carries (name, order, keyword, nearby, type, position natures).
 */
public class LinkPageCode {

    private String module;

    private String path;

    private String pathId;

    private String name;

    private String orderby;

    private String keyword;

    private String type;

    /**
     * False by default, so the nearby filter stays off unless a setter turns it on.
     */
    private boolean showNearby;

    /**
     * 默认选中第一个标签；链接带 type 时为 false
     */
    private boolean selectFirstTab = true;

    /**
     * Null until set. The setter keeps the list it is given, so later changes to that list show
     * here too.
     */
    private List<String> positionNatureIdList;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowNearby() {
        return showNearby;
    }

    public void setShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
    }

    public boolean isSelectFirstTab() {
        return selectFirstTab;
    }

    public void setSelectFirstTab(boolean selectFirstTab) {
        this.selectFirstTab = selectFirstTab;
    }

    public List<String> getPositionNatureIdList() {
        return positionNatureIdList;
    }

    public void setPositionNatureIdList(List<String> positionNatureIdList) {
        this.positionNatureIdList = positionNatureIdList;
    }
}
