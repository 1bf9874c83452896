/*
 * Groups bank data: a map from string keys to lists of city entries, a list of banks, and a
 * further list of city entries named county. Values are stored and returned as given and stay null
 * until set.
 */
package com.zaltatro.dto.sing.withdraw;

import java.util.HashMap;
import java.util.List;

public class BankListResult {
    /**
     * Declared as HashMap rather than Map, so the setter only accepts a HashMap.
     */
    private HashMap<String, List<BankCityInfo>> cityInfoList;
    private List<BankInfo> bankInfoList;
    private List<BankCityInfo> county;

    public HashMap<String, List<BankCityInfo>> getCityInfoList() {
        return this.cityInfoList;
    }

    public void setCityInfoList(HashMap<String, List<BankCityInfo>> cityInfoList) {
        this.cityInfoList = cityInfoList;
    }

    public List<BankInfo> getBankInfoList() {
        return this.bankInfoList;
    }

    public void setBankInfoList(List<BankInfo> bankInfoList) {
        this.bankInfoList = bankInfoList;
    }

    public List<BankCityInfo> getCounty() {
        return this.county;
    }

    public void setCounty(List<BankCityInfo> county) {
        this.county = county;
    }
}
