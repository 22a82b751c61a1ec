/*
 * Keeps string settings in a Hashtable and stores all of them as one record in the "SendSMS"
 * record store. save writes each key and its value as a pair of UTF strings, and load reads pairs
 * back until the record's bytes run out. get falls back to the given default for a missing key,
 * and isTrue matches only the exact text "true".
 */
package com.evridex.SendSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Settings kept in the record store
 */

public class Settings {

    private Hashtable values = new Hashtable();

    /**
     * Loads the saved settings
     */

    public static Settings load(MIDlet m) throws Exception {
        Settings s = new Settings();
        RecordStore rs = RecordStore.openRecordStore("SendSMS", true);
        // Only record 1 is read, and a store with no records gives empty settings.
        if (rs.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            // Keys and values were written in pairs, so reading two strings per step stays aligned
            // until the bytes are used up.
            while (in.available() > 0) {
                s.values.put(in.readUTF(), in.readUTF());
            }
        }
        rs.closeRecordStore();
        return s;
    }

    public String get(String key, String def) {
        String v = (String) values.get(key);
        return v == null ? def : v;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public boolean isTrue(String key) {
        return "true".equals(values.get(key));
    }

    /**
     * Saves the settings
     */

    public void save(boolean save) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Enumeration k = values.keys(); k.hasMoreElements();) {
            String key = (String) k.nextElement();
            out.writeUTF(key);
            out.writeUTF((String) values.get(key));
        }
        byte[] data = bytes.toByteArray();
        RecordStore rs = RecordStore.openRecordStore("SendSMS", true);
        // The first save adds the record, which RMS numbers 1 in a fresh store. Later saves
        // overwrite record 1, so the store keeps a single record holding every setting.
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, data, 0, data.length);
        } else {
            rs.addRecord(data, 0, data.length);
        }
        rs.closeRecordStore();
    }
}
