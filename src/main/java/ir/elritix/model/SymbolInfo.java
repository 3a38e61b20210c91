/*
 * One labelled value with an Integer type code, read-only.
 */
package ir.elritix.model;

public interface SymbolInfo {
    String getLabel();

    String getValue();

    Integer getType();
}
