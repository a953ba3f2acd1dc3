/*
 * Stand-in for the outside cross-promotion library's push message model (own code), read with
 * Gson from JSON such as {"apps":[{"name":"A","pkgName":"com.a"}]}.
 */
package com.smartcross.app.models;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public List<AppInfo> apps;

    public static class AppInfo {
        public String name;
        public String pkgName;
    }
}
