/*
 * Holds two double amounts and one text field as a plain value object with getters and setters and
 * no computation.
 */
package com.zaltatro.dto.sing.withdraw;

public class CalTaxResult {
    /**
     * Both doubles start at 0.0 until set, and double values can carry binary rounding error, so
     * compare or display them with care.
     */
    private double tax;
    private double taxMoney;
    private String taxExp;//未扣除劳务费的金额

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getTaxMoney() {
        return taxMoney;
    }

    public void setTaxMoney(double taxMoney) {
        this.taxMoney = taxMoney;
    }

    public String getTaxExp() {
        return taxExp;
    }

    public void setTaxExp(String taxExp) {
        this.taxExp = taxExp;
    }
}
