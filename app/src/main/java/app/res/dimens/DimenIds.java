package app.res.dimens;

/**
 * 资源 id 常量
 */
public final class DimenIds {
    /**
     * Fixed resource id; it must match the generated resource table.
     */
    public static final int dimenId = 0x7f0e0006;
}
