package com.fenteto.certum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignatureRect;
import com.fenteto.certum.network.sfs.models.TextFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceCredentialsTest {

    /**
     * The descriptions travel to SignService as a parcelled list: the placed box and every value
     * signFile takes must come out as they went in.
     */
    @Test
    public void placedBoxAndSigningValuesSurviveTheParcel() {
        DeviceCredentials description = new DeviceCredentials("a.pdf", "2",
                new SignatureRect(1, 500, 500, 500, 500),
                new ServerInfo("reason", "Jan", null, "2024-01-02", false),
                "2", true, false, "yyyy-MM-dd", new TextFont("#FFFFFF"), true, "note");
        description.setConnector(new SignatureRect(40, 60, 240, 160, 3));
        ArrayList<DeviceCredentials> list = new ArrayList<>();
        list.add(description);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        parcel.setDataPosition(0);
        DeviceCredentials read = parcel.createTypedArrayList(DeviceCredentials.CREATOR).get(0);
        parcel.recycle();

        assertEquals("a.pdf", read.getSerial());
        assertEquals("2", read.getName());
        SignatureRect box = read.getConnector();
        assertEquals(40, box.getLeft());
        assertEquals(60, box.getTop());
        assertEquals(240, box.getRight());
        assertEquals(160, box.getBottom());
        assertEquals(3, box.getPage());
        assertEquals("reason", read.getServerInfo().getReason());
        assertEquals("2024-01-02", read.getServerInfo().getDate());
        assertNull(read.getServerInfo().getLocation());
        assertTrue(read.isActive());
        assertFalse(read.isPrimary());
        assertEquals("yyyy-MM-dd", read.getLabel());
        assertTrue(read.isTrusted());
        assertEquals("note", read.getCode());
    }
}
