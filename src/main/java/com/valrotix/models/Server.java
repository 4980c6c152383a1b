/*
 * Holds a server's name, URL, key string and a custom flag (default false).
 */
package com.valrotix.models;

import org.parceler.Parcel;

@Parcel
public class Server {
    public String name;
    public boolean isCustom = false;
    public String remoteAccessConsumerKey;
    public String url;
}
