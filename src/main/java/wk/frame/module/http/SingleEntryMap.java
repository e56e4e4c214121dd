/*
 * HashMap created with one key-value pair, which is also kept in final fields.
 */
package wk.frame.module.http;

import java.util.HashMap;

/**
 * 单值map
 */

class SingleEntryMap extends HashMap<String, String> {

    final String key;
    final String value;

    SingleEntryMap(String key, String value) {
        super();
        this.key = key;
        this.value = value;
        put(this.key, this.value);
    }
}
