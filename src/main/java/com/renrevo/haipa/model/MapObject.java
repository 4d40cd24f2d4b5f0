/*
 * Gives a string-keyed map a Serializable holder; the map starts null until setStringObjectMap
 * runs.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A map carried through an Intent as one Serializable extra.
 */
public class MapObject implements Serializable {
    /**
     * Java serialization fails at runtime if the map itself or any of its values is not
     * Serializable.
     */
    private Map<String, Object> stringObjectMap;

    public MapObject() {
    }

    public Map<String, Object> getStringObjectMap() {
        return stringObjectMap;
    }

    public void setStringObjectMap(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
