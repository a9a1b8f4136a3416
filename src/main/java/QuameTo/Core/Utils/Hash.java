/*
 * Computes the MD5 digest of a string's ISO-8859-1 bytes and returns it as 32 lowercase hex
 * characters.
 */
package QuameTo.Core.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash
{
  private static String convertToHex(byte[] data)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < data.length; i++)
    {
      // High nibble first; masking after the shift keeps it within 0-15, so byte 0xAB gives 'a'
      // then 'b'.
      int halfbyte = data[i] >>> 4 & 0xF;
      int two_halfs = 0;
      do
      {
        if ((0 <= halfbyte) && (halfbyte <= 9)) {
          buf.append((char)(48 + halfbyte));
        } else {
          buf.append((char)(97 + (halfbyte - 10)));
        }
        halfbyte = data[i] & 0xF;
      } while (two_halfs++ < 1);
    }
    return buf.toString();
  }
  
  public static String MD5(String text)
    throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    MessageDigest md = MessageDigest.getInstance("MD5");
    byte[] md5hash = new byte[40];
    // ISO-8859-1 encodes each char as one byte, so text.length() spans the whole array.
    md.update(text.getBytes("iso-8859-1"), 0, text.length());
    md5hash = md.digest();
    return convertToHex(md5hash);
  }
}
