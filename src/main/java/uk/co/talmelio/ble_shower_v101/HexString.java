package uk.co.talmelio.ble_shower_v101;

/**
 * Turns the hex text of a shower frame, e.g. "AAAA1A2B035555", into the bytes written to the
 * shower, two characters a byte.
 */
public class HexString {

    public static byte[] HexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
