/*
 * Checks that SettingsStore round-trips each supported type and string lists through its backing
 * storage. Values are written through one instance, resetInstance drops that instance, and a fresh
 * one from getInstance must read them back. The second test also checks how a list is laid out
 * under its key, and that remove, contains and getAll agree.
 */
package com.melvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * SettingsStore 的读写：每种类型写入后由新的实例读回。
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @After
    public void tearDown() {
        SettingsStore.resetInstance();
    }

    @Test
    public void typedPutsReadBackThroughNewInstance() {
        // A NaN that carries payload bits. The raw-bits comparison below passes only if putDouble
        // and getDouble keep the exact 64-bit pattern, not just some NaN.
        double nanWithPayload = Double.longBitsToDouble(0x7ff8000000000123L);
        SettingsStore store = SettingsStore.getInstance();
        store.putBoolean("b", true);
        store.putInt("i", 7);
        store.putLong("l", 1L << 40);
        store.putFloat("f", 1.5f);
        store.putString("s", "画板");
        store.putDouble("d", 2.5);
        store.putDouble("nan", nanWithPayload);

        SettingsStore.resetInstance();
        store = SettingsStore.getInstance();
        assertTrue(store.getBoolean("b", false));
        assertEquals(7, store.getInt("i", 0));
        assertEquals(1L << 40, store.getLong("l", 0));
        assertEquals(1.5f, store.getFloat("f", 0), 0);
        assertEquals("画板", store.getString("s", null));
        assertEquals(2.5, store.getDouble("d", 0), 0);
        assertEquals(0x7ff8000000000123L, Double.doubleToRawLongBits(store.getDouble("nan", 0)));
        assertEquals(-1.25, store.getDouble("missing", -1.25), 0);
    }

    @Test
    public void stringListKeepsItsNewSizeAndRemoveContainsGetAllAgree() {
        SettingsStore store = SettingsStore.getInstance();
        store.putStringList("list", new ArrayList<>(Arrays.asList("a", "b", "c")));
        // This overwrites the three-element list with a shorter list of Integers. The read-back
        // holds the two strings "1" and "2", so elements are stored as text and the newly stored
        // size decides how many are read.
        store.putStringList("list", new ArrayList<>(Arrays.asList(1, 2)));
        SettingsStore.resetInstance();
        store = SettingsStore.getInstance();
        assertEquals(Arrays.asList("1", "2"), store.getStringList("list"));
        assertTrue(store.getStringList("none").isEmpty());

        store.putString("gone", "x");
        assertTrue(store.contains("gone"));
        store.remove("gone");
        assertFalse(store.contains("gone"));
        Map<String, ?> all = store.getAll();
        assertFalse(all.containsKey("gone"));
        // getAll exposes the layout: the key itself holds the count 2, and each element sits under
        // key_index, so list_0 holds "1".
        assertEquals(2, all.get("list"));
        assertEquals("1", all.get("list_0"));
        assertNull(store.getString("gone", null));
    }
}
