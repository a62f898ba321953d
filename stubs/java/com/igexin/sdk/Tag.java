// Stand-in for the Getui push SDK (com.igexin.sdk), not served by any registry: no push service is reached, so calls are accepted and dropped and no message ever arrives.
package com.igexin.sdk;

/** A tag the device subscribes to. */
public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
