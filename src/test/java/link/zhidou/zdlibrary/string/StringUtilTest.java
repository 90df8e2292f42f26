/*
 * Pins how StringUtil formats durations given in seconds, masks a phone number and recognises
 * Bluetooth addresses.
 */
package link.zhidou.zdlibrary.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void durationsGainAnHourFieldOnlyFromOneHour() {
        // 3599 s is 59 min 59 s and stays mm:ss, while 3725 s is 1 h 2 min 5 s and gains the hour
        // field; getTimeStrL shows the hour field even below one hour.
        assertEquals("59:59", StringUtil.getTimeStr(3599));
        assertEquals("01:02:05", StringUtil.getTimeStr(3725));
        assertEquals("00:00:59", StringUtil.getTimeStrL(59));
    }

    @Test
    public void masksKeepTheEndsOfThePhoneNumber() {
        // Of the eleven digits, the first three and last four stay and the middle four are masked.
        assertEquals("138****5678", StringUtil.stringMask("13812345678", 0.6f));
    }

    @Test
    public void bluetoothAddressesWithOrWithoutColons() {
        assertTrue(StringUtil.isBluetoothAddress("AA:BB:CC:DD:EE:FF"));
        assertTrue(StringUtil.isBluetoothAddress("aabbccddeeff"));
        assertFalse(StringUtil.isBluetoothAddress("AA:BB:CC:DD:EE"));
    }
}
