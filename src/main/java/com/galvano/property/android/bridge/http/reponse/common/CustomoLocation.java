/*
 * Holds a single private address string; no accessor is declared.
 */
package com.galvano.property.android.bridge.http.reponse.common;

public class CustomoLocation {
    private String address;
}
