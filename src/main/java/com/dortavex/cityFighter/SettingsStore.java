/*
 * Keeps each setting as one UTF-8 record "key=value" in a single record store. Every call opens
 * the store, creating it if needed, and closes it again. getValue and setValue both find a key's
 * record through findRecord, so setValue writes a key once and afterwards overwrites that record
 * in place.
 */
package com.dortavex.cityFighter;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Small persistent settings in the phone's record store, one record "key=value" for each key.
 */
public final class SettingsStore {

    private static final String storeName = "CityFighterSettings";

    /**
     * The stored value of the key, or "" when there is none.
     */
    public static String getValue(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                int id = findRecord(store, key);
                if (id != -1) {
                    String record = new String(store.getRecord(id), "UTF-8");
                    return record.substring(key.length() + 1);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the value, replacing an earlier value of the key.
     */
    public static void setValue(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                byte[] data = (key + "=" + value).getBytes("UTF-8");
                int id = findRecord(store, key);
                if (id == -1) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(id, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching on key + "=" keeps keys that share a start apart: the record "RatedTime=4" does not
     * match the key "Rated". The first match in enumeration order wins, and the enumeration is
     * destroyed even on an exception.
     */
    private static int findRecord(RecordStore store, String key) throws Exception {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (new String(store.getRecord(id), "UTF-8").startsWith(key + "=")) {
                    return id;
                }
            }
        } finally {
            records.destroy();
        }
        return -1;
    }
}
