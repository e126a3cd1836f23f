package com.mm.veterinary.model;

import java.io.Serializable;

/**
 * Answer of the video-key API: the account id and policy key of the video catalog.
 */
public class VideokeyResponse implements Serializable {
    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
