package com.mm.veterinary.model;

import java.io.Serializable;

/**
 * A pinned favourite slot ("Favorite1" to "Favorite3" in StorageUtil).
 */
public class Favorite1Items implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
