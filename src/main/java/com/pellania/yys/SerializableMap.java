package com.pellania.yys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A String map that travels in a Bundle.
 */
public class SerializableMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = new HashMap<>(map);
    }
}
