/*
 * Serializable, read-only view of one traded symbol, with text fields as Strings and prices,
 * changes and percentages as doubles; it is passed between screens as an Intent extra.
 */
package ir.elritix.model;

import java.io.Serializable;

public interface Symbol extends Serializable {
    String getKey();
    String getName();
    String getDescription();
    String getSector();
    String getStatus();
    String getFlow();
    String getLastTrade();
    double getLastPrice();
    double getLastPriceChange();
    double getLastPricePercent();
    double getClosingPrice();
    double getClosingPriceChange();
    double getClosingPricePercent();
}
