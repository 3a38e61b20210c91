/*
 * Read-only market summary in which every value, including the index figures and the sign, is a
 * String; unlike Symbol, it is not Serializable.
 */
package ir.elritix.model;

public interface MarketInfo {

    String getMarketState();

    String getIndexLastValue();

    String getIndexChange();

    String getMarketValue();

    String getJalaliLastTransaction();

    String getMarketActivityQTotCap();

    String getMarketActivityQTotTran();

    String getMarketActivityZTotTran();

    String getSign();
}
