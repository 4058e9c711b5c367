/*
 * Checks two pieces of the common library: that the stored password is kept encrypted in shared
 * preferences yet read back as plain text, and that Triple DES ECB encryption followed by
 * decryption gives back the original bytes.
 */
package com.evtato.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import com.evtato.common.convert.TrippleDes;
import com.evtato.common.core.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    @Test
    public void passwordIsStoredEncryptedAndReadBack() {
        Preference.initialize(RuntimeEnvironment.getApplication());
        Preference.setPCode("secret-pass");
        assertEquals("secret-pass", Preference.getPCode());
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("BandaiChannel", 0).getString("PREF_P_CODE", null);
        // The raw value under the preference key must differ from the plain text, so setPCode
        // stores it in another form and getPCode reverses that.
        assertNotEquals("secret-pass", stored);
    }

    @Test
    public void trippleDesRoundTripsBlockPaddedData() throws Exception {
        byte[] plain = "https://localhost/api/".getBytes();
        byte[] decrypted = TrippleDes.decryptECB(TrippleDes.encryptECB(plain));
        // Decryption may return padding bytes past the original length, so only the first
        // plain.length bytes are compared.
        assertArrayEquals(plain, Arrays.copyOf(decrypted, plain.length));
    }
}
