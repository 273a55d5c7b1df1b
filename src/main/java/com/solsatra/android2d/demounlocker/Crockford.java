/*
 * Encodes a byte array into Crockford Base32 characters. encode walks the input in 5-byte groups,
 * packs each group into the low 40 bits of a long and emits eight 5-bit symbols from the shared
 * symbols table. A trailing group of 1 to 4 bytes is encoded the same way: zero bits stand in for
 * the missing bytes and '=' fills the unused output slots.
 */
package com.solsatra.android2d.demounlocker;

public class Crockford {
	// code to encode bytes to Crockford Base32 in Java.
	private final char[] symbols = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();

	 /**
	  * The output is always 8 * ceil(n / 5) chars long. For 7 bytes that is 16 chars: the loop
	  * encodes bytes 0-4 and leaves i = 5, then the two-byte branch writes four symbols and four
	  * '='. An empty array gives an empty result, because neither the loop nor any branch runs.
	  * The asserts only check when the JVM runs with assertions enabled.
	  */
	 public char[] encode(byte[] b) {
	        assert b != null;
	        assert b.length <= 1342177271;

	        char [] output = new char [8 * ((b.length + 4) / 5)];

	        // Process successive blocks of 5 bytes to 8 chars.
	        int i, j;
	        for (i = 0, j = 0; i + 4 < b.length; i += 5, j += 8) {
	            // Each byte is masked with 255, so a negative byte adds its unsigned value instead
	            // of sign-extending into the higher bits.
	            long _5bytes = (long) (b[i + 0] & 255) << 32 | (long) (b[i + 1] & 255) << 24 | (long) (b[i + 2] & 255) << 16 | (long) (b[i + 3] & 255) <<  8 | (b[i + 4] & 255) <<  0;

	            // The shifts step down by 5 from 35, so each symbol takes the next 5 of the 40
	            // bits, most significant first; & 31 keeps the table index in 0..31.
	            output[j + 0] = symbols[((int)(_5bytes >> 35)) & 31];
	            output[j + 1] = symbols[((int)(_5bytes >> 30)) & 31];
	            output[j + 2] = symbols[((int)(_5bytes >> 25)) & 31];
	            output[j + 3] = symbols[((int)(_5bytes >> 20)) & 31];
	            output[j + 4] = symbols[((int)(_5bytes >> 15)) & 31];
	            output[j + 5] = symbols[((int)(_5bytes >> 10)) & 31];
	            output[j + 6] = symbols[((int)(_5bytes >>  5)) & 31];
	            output[j + 7] = symbols[((int)(_5bytes >>  0)) & 31];
	        }

	        // Encode possible leftover data in the last 1 to 4 bytes.
	        if (i + 4 == b.length) {
	            // The four bytes fill bits 39..8. The seven symbols cover bits 39..5, so the last
	            // symbol holds three real bits and two zero bits.
	            long _last5bytes = (long) (b[i + 0] & 255) << 32 | (long) (b[i + 1] & 255) << 24 | (long) (b[i + 2] & 255) << 16 | (long) (b[i + 3] & 255) <<  8;
	            output[j + 0] = symbols[((int)(_last5bytes >> 35)) & 31];
	            output[j + 1] = symbols[((int)(_last5bytes >> 30)) & 31];
	            output[j + 2] = symbols[((int)(_last5bytes >> 25)) & 31];
	            output[j + 3] = symbols[((int)(_last5bytes >> 20)) & 31];
	            output[j + 4] = symbols[((int)(_last5bytes >> 15)) & 31];
	            output[j + 5] = symbols[((int)(_last5bytes >> 10)) & 31];
	            output[j + 6] = symbols[((int)(_last5bytes >>  5)) & 31];
	            output[j + 7] = '=';
	        } else if (i + 3 == b.length) {
	            long _last4bytes = (long) (b[i + 0] & 255) << 32 | (long) (b[i + 1] & 255) << 24 | (long) (b[i + 2] & 255) << 16;
	            output[j + 0] = symbols[((int)(_last4bytes >> 35)) & 31];
	            output[j + 1] = symbols[((int)(_last4bytes >> 30)) & 31];
	            output[j + 2] = symbols[((int)(_last4bytes >> 25)) & 31];
	            output[j + 3] = symbols[((int)(_last4bytes >> 20)) & 31];
	            output[j + 4] = symbols[((int)(_last4bytes >> 15)) & 31];
	            output[j + 5] = '=';
	            output[j + 6] = '=';
	            output[j + 7] = '=';
	        } else if (i + 2 == b.length) {
	            long _last3bytes = (long) (b[i + 0] & 255) << 32 | (long) (b[i + 1] & 255) << 24;
	            output[j + 0] = symbols[((int)(_last3bytes >> 35)) & 31];
	            output[j + 1] = symbols[((int)(_last3bytes >> 30)) & 31];
	            output[j + 2] = symbols[((int)(_last3bytes >> 25)) & 31];
	            output[j + 3] = symbols[((int)(_last3bytes >> 20)) & 31];
	            output[j + 4] = '=';
	            output[j + 5] = '=';
	            output[j + 6] = '=';
	            output[j + 7] = '=';
	        } else if (i + 1 == b.length) {
	            // The one byte sits in bits 39..32, so the second symbol carries its low three
	            // bits followed by two zero bits.
	            long _last2bytes = (long) (b[i + 0] & 255) << 32;
	            output[j + 0] = symbols[((int)(_last2bytes >> 35)) & 31];
	            output[j + 1] = symbols[((int)(_last2bytes >> 30)) & 31];
	            output[j + 2] = '=';
	            output[j + 3] = '=';
	            output[j + 4] = '=';
	            output[j + 5] = '=';
	            output[j + 6] = '=';
	            output[j + 7] = '=';
	        }

	        return output;
	    }
}
