/*
 * Mutable MarketInfo that holds each market figure as a String. The constructor sets all of them
 * at once, and setters that the interface does not declare can change them afterwards. Code
 * holding only a MarketInfo reference can read the values; changing them requires the concrete
 * type.
 */
package ir.elritix.model.impl;

import ir.elritix.model.MarketInfo;

public class MarketInfoImpl implements MarketInfo {
    private String marketState;
    /**
     * Declared second and taken as the constructor's second argument, although MarketInfo lists
     * getSign last; callers passing arguments by position must follow the constructor's order.
     */
    private String sign;

    private String indexLastValue;

    private String indexChange;

    private String marketValue;

    private String jalaliLastTransaction;

    private String marketActivityQTotCap;

    private String marketActivityQTotTran;

    private String marketActivityZTotTran;

    /**
     * All nine parameters are Strings, so the compiler cannot catch swapped arguments. The order
     * is state, sign, index value, index change, market value, last-transaction date, then the
     * three activity totals.
     */
    public MarketInfoImpl(String marketState, String sign, String indexLastValue,
                          String indexChange, String marketValue,
                          String jalaliLastTransaction, String marketActivityQTotCap,
                          String marketActivityQTotTran, String marketActivityZTotTran) {
        // Values are stored unparsed and unvalidated; null is accepted for any field.
        this.marketState = marketState;
        this.sign = sign;
        this.indexLastValue = indexLastValue;
        this.indexChange = indexChange;
        this.marketValue = marketValue;
        this.jalaliLastTransaction = jalaliLastTransaction;
        this.marketActivityQTotCap = marketActivityQTotCap;
        this.marketActivityQTotTran = marketActivityQTotTran;
        this.marketActivityZTotTran = marketActivityZTotTran;
    }

    /**
     * Each getter returns the stored String exactly, with no formatting or parsing.
     */
    @Override
    public String getMarketState() {
        return marketState;
    }

    /**
     * Setters store null or any text as given.
     */
    public void setMarketState(String marketState) {
        this.marketState = marketState;
    }

    @Override
    public String getIndexLastValue() {
        return indexLastValue;
    }

    public void setIndexLastValue(String indexLastValue) {
        this.indexLastValue = indexLastValue;
    }

    @Override
    public String getIndexChange() {
        return indexChange;
    }

    public void setIndexChange(String indexChange) {
        this.indexChange = indexChange;
    }

    @Override
    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    @Override
    public String getJalaliLastTransaction() {
        return jalaliLastTransaction;
    }

    public void setJalaliLastTransaction(String jalaliLastTransaction) {
        this.jalaliLastTransaction = jalaliLastTransaction;
    }

    @Override
    public String getMarketActivityQTotCap() {
        return marketActivityQTotCap;
    }

    public void setMarketActivityQTotCap(String marketActivityQTotCap) {
        this.marketActivityQTotCap = marketActivityQTotCap;
    }

    @Override
    public String getMarketActivityQTotTran() {
        return marketActivityQTotTran;
    }

    public void setMarketActivityQTotTran(String marketActivityQTotTran) {
        this.marketActivityQTotTran = marketActivityQTotTran;
    }

    @Override
    public String getMarketActivityZTotTran() {
        return marketActivityZTotTran;
    }

    public void setMarketActivityZTotTran(String marketActivityZTotTran) {
        this.marketActivityZTotTran = marketActivityZTotTran;
    }

    @Override
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
