/*
 * Lists the five purchase outcomes, each with a lowercase label used for comparison.
 */
package com.branozo.onesdk.purchase;

public enum PurchaseState {
    Start("start"),
    Purchasing("purchasing"),
    Cancel("cancel"),
    Success("success"),
    Fail("fail");

    private String label;

    PurchaseState(String state) {
        label = state;
    }

    public boolean equals(PurchaseState state) {
        return label.equalsIgnoreCase(state.label);
    }

    /**
     * Compares with a raw label ignoring case; a null argument yields false.
     */
    public boolean equals(String state) {
        return label.equalsIgnoreCase(state);
    }

    public String getState(){
        return label;
    }
}
