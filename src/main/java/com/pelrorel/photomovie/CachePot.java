/*
 * A process-wide synchronized map, shared through one instance, that stores objects under string
 * keys. An entry stays until clear, and pushing an existing key replaces its value.
 */
package com.pelrorel.photomovie;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen to the next, under a key.
 */
public class CachePot {
    private static final CachePot instance = new CachePot();
    private final Map<String, Object> _objects = new HashMap<>();

    public static CachePot getInstance() {
        return instance;
    }

    public synchronized void push(String key, Object value) {
        _objects.put(key, value);
    }

    public synchronized Object get(String key) {
        // A key that was never pushed, or was cleared, gives null.
        return _objects.get(key);
    }

    public synchronized void clear() {
        _objects.clear();
    }
}
