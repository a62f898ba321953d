/*
 * Keeps device-selection rules keyed by SN, DID, SSID or ALL and applies them to a list of
 * discovered devices. addRules accumulates distinct values per rule, and filterResults keeps each
 * device that matches any value of any rule, so the rules combine as a union. The ALL rule admits
 * every device, and with no rules at all the input list passes through untouched.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataDevice;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BroadcastFilter {

    //sn过滤规则
    public static final String FILTER_SN = "SN";
    //did过滤规则
    public static final String FILTER_DID = "DID";
    //SSID过滤规则
    public static final String FILTER_SSID = "SSID";
    //过滤所有设备
    public static final String FILTER_ALL = "ALL";
    //空值
    public static final String NO_VALUE = "";

    //所有过滤规则
    private HashMap<String,List<String>> rules;

    public BroadcastFilter(){
        rules = new HashMap<>();
    }

    public void addRules(String rule,String value){

        // Any rule name other than the four constants is rejected, and a null rule fails with
        // NullPointerException here; the value itself is never checked, so null or NO_VALUE is
        // stored as given.
        boolean ruleInvalid = !(rule.equals(FILTER_DID) || rule.equals(FILTER_SSID) || rule.equals(FILTER_ALL) || rule.equals(FILTER_SN));

        if(ruleInvalid){
            LogUtils.e("action is invalid");
            throw new InvalidParameterException("addRules failed : rules or value is invalid");
        }

        LogUtils.d("put rules : rules = " + rule + "  value = " + value);
        // ALL keeps an empty list and ignores the value, because its presence alone admits every
        // device.
        if(rule.equals(FILTER_ALL)){
            if(!rules.containsKey(rule)){
                rules.put(rule,new ArrayList<String>());
            }
        }else{
            // A value already present for the same rule is not added again; adding SN "A" twice
            // leaves the list as ["A"].
            if(rules.containsKey(rule)){
                if(!rules.get(rule).contains(value)){
                    rules.get(rule).add(value);
                }
            }else{
                ArrayList<String> values = new ArrayList<>();
                values.add(value);
                rules.put(rule,values);
            }
        }
    }

    public HashMap<String, List<String>> getFilterMap() {
        // The live map is returned, so changes made through it affect later filtering.
        return rules;
    }

    public List<DataDevice> filterResults(List<DataDevice> results){

        // A null list yields null rather than an empty list.
        if(results==null){
            return null;

        }else{
            if(rules.isEmpty()){
                // With no rules the same list object is returned, not a copy.
                return results;

            }else {
                List<DataDevice> newResults = new ArrayList<>();
                Set<String> keySet = rules.keySet();
                // Example: rules DID=[d1] and SSID=[s1] keep a device whose decimal id equals d1
                // or whose SSID equals s1; the contains checks stop a device equal to one already
                // kept from being added twice, and kept devices stay in input order.
                for(DataDevice ds : results){

                    for(String rule : keySet){
                        if(rule.equals(FILTER_DID)){
                            List<String> deviceIds = rules.get(rule);
                            for(String did : deviceIds){
                                if(did.equals(ds.getDecDeviceId())){
                                    if(!newResults.contains(ds)){
                                        newResults.add(ds);
                                    }
                                }
                            }
                        }else if(rule.equals(FILTER_SSID)){
                            List<String> deviceSSIDs = rules.get(rule);
                            for(String ssid : deviceSSIDs){
                                // SSID comparison ignores case, whereas DID and SN comparison is
                                // exact.
                                if(ssid.equalsIgnoreCase(ds.getSSID())){
                                    if(!newResults.contains(ds)){
                                        newResults.add(ds);
                                    }
                                }
                            }
                        }else if(rule.equals(FILTER_SN)){
                            List<String> deviceSNs = rules.get(rule);
                            for(String sn : deviceSNs){
                                if(sn.equals(ds.getSN())){
                                    if(!newResults.contains(ds)){
                                        newResults.add(ds);
                                    }
                                }
                            }
                        }else if(!newResults.contains(ds)){
                            newResults.add(ds);
                        }
                    }

                }
                // Devices that matched no rule are left out.
                return newResults;
            }
        }
    }
}
