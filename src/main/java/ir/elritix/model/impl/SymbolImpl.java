/*
 * Symbol value holder without setters: the full constructor sets all thirteen fields. The no-arg
 * constructor leaves the seven Strings null and the six prices at 0.0, so a default instance reads
 * as a zero-priced symbol with no name.
 */
package ir.elritix.model.impl;

import ir.elritix.model.Symbol;

public class SymbolImpl implements Symbol {
    private String key;
    private String name;
    private String description;
    private String sector;
    private String status;
    private String flow;
    private String lastTrade;
    private double lastPrice;
    private double lastPriceChange;
    private double lastPricePercent;
    private double  closingPrice;
    private double closingPriceChange;
    private double closingPricePercent;
    public SymbolImpl(){

    }

    /**
     * Arguments are positional: seven Strings (key, name, description, sector, status, flow,
     * lastTrade), then six doubles (last price, its change and percent, then closing price, its
     * change and percent). Swapping arguments within either group still compiles.
     */
    public SymbolImpl(String key, String name, String description, String sector,
                      String status, String flow, String lastTrade, double lastPrice,
                      double lastPriceChange, double lastPricePercent, double closingPrice,
                      double closingPriceChange, double closingPricePercent) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.sector = sector;
        this.status = status;
        this.flow = flow;
        this.lastTrade = lastTrade;
        // Values are stored as given and none is derived from another, so a price of 100 with a
        // change of 5 keeps whatever percent the caller passes.
        this.lastPrice = lastPrice;
        this.lastPriceChange = lastPriceChange;
        this.lastPricePercent = lastPricePercent;
        this.closingPrice = closingPrice;
        this.closingPriceChange = closingPriceChange;
        this.closingPricePercent = closingPricePercent;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getSector() {
        return sector;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getFlow() {
        return flow;
    }

    @Override
    public String getLastTrade() {
        return lastTrade;
    }

    @Override
    public double getLastPrice() {
        return lastPrice;
    }

    @Override
    public double getLastPriceChange() {
        return lastPriceChange;
    }

    @Override
    public double getLastPricePercent() {
        return lastPricePercent;
    }

    @Override
    public double getClosingPrice() {
        return closingPrice;
    }

    @Override
    public double getClosingPriceChange() {
        return closingPriceChange;
    }

    @Override
    public double getClosingPricePercent() {
        return closingPricePercent;
    }
}
