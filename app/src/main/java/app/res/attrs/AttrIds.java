package app.res.attrs;

/**
 * 资源 id 常量
 */
public final class AttrIds {
    /**
     * Fixed resource id; it must match the generated resource table.
     */
    public static final int attrId = 0x7f010052;
}
