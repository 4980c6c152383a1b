package com.talnovia.android.scanner.library.service;

/**
 * The licence server's answer to a key request; Key is empty or null when no licence is granted.
 */
public class License {

    public String Key;
}
