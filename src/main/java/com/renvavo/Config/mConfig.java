/*
 * Holds the panel API base URL, copied from hostdns.panelurl when the class first loads.
 */
package com.renvavo.Config;

import unnamed.hostdns;

public class mConfig {
    // API
    public static String mApiUrl = hostdns.panelurl;
}
