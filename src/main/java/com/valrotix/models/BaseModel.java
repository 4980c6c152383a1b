/*
 * Supplies a setComputedValues hook that does nothing unless a subclass overrides it.
 */
package com.valrotix.models;

public class BaseModel {

    public void setComputedValues() {

    }
}
