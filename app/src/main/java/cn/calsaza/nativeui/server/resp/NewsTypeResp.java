/*
 * Holds one news category with its id, name and child categories of the same type, so the tree can
 * nest; children may be null.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 资讯分类（可有下级分类）
 */
public class NewsTypeResp {

    private String id;

    private String typename;

    private List<NewsTypeResp> lowerNewsTypeList;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }

    public List<NewsTypeResp> getLowerNewsTypeList() {
        return lowerNewsTypeList;
    }
}
