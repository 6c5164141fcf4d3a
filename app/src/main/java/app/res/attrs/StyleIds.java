package app.res.attrs;

/**
 * 资源 id 常量
 */
public final class StyleIds {
    /**
     * Fixed resource id; it must match the generated resource table.
     */
    public static final int styleId = 0x7f1103a1;
}
