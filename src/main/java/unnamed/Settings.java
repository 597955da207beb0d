/*
 * Stores one setting per record as UTF-8 "key=value" text in the settings record store, opened on
 * each call and closed in finally. put scans record ids from 1 up to the next free id, overwrites
 * the first record that starts with key=, and adds a new record when none does.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps key=value records in the "settings" record store; a key that is there is replaced.
 */
public final class Settings {
    public static void put(String key, String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("settings", true);
            byte[] data = (key + "=" + value).getBytes("UTF-8");
            // Record ids start at 1; an id that was deleted throws InvalidRecordIDException, which
            // the inner catch swallows so the scan steps over the gap.
            for (int id = 1; id < store.getNextRecordID(); id++) {
                try {
                    // Matching on key + "=" keeps key "a" from hitting a record "ab=1".
                    if (new String(store.getRecord(id), "UTF-8").startsWith(key + "=")) {
                        store.setRecord(id, data, 0, data.length);
                        // Returning here still runs finally, so the store is closed.
                        return;
                    }
                } catch (javax.microedition.rms.InvalidRecordIDException e) {
                }
            }
            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            // Any failure, in opening, encoding or writing, is printed and the setting is not
            // stored.
            e.printStackTrace();
        } finally {
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
