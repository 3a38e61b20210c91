/*
 * SymbolInfo holder without setters; the no-arg constructor leaves the label, the value and the
 * boxed type null.
 */
package ir.elritix.model.impl;

import ir.elritix.model.SymbolInfo;

public class SymbolInfoImpl implements SymbolInfo {
    private String label;
    private String value;
    private Integer type;

    public SymbolInfoImpl() {
    }

    /**
     * type is an Integer, so null is accepted here.
     */
    public SymbolInfoImpl(String label, String value, Integer type) {
        this.label = label;
        this.value = value;
        this.type = type;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Integer getType() {
        return type;
    }
}
