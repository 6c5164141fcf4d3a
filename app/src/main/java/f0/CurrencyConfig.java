/*
 * Bean for currency settings with a no-arg constructor so it can be rebuilt from JSON; code, name
 * and rate can only be set here, while shortName and symbol also have getters.
 */
package f0;

/**
 * 货币配置（由启动配置的货币信息生成，以 JSON 保存在 AppPreferences 中）。
 */
public class CurrencyConfig {

    private String code;
    private String name;
    /**
     * Rate is kept as text, so any numeric parsing is left to whoever reads it.
     */
    private String rate;
    private String shortName;
    private String symbol;

    public CurrencyConfig() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
