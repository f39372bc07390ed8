// Stand-in for the Baidu sign-in SDK's (sapi2) Sex type, which no registry serves.
package com.baidu.sapi2.social.config;

public enum Sex {
    UNKNOWN, MALE, FEMALE
}
