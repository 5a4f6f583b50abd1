/*
 * Encodes bytes to Base64 text and decodes it back, with '=' padding, through two lookup tables
 * filled once in the static initializer. decode first strips spaces, tabs, CR and LF, then checks
 * each 4-character group. It returns null for null input, a stripped length not divisible by 4, a
 * character outside the alphabet, misplaced padding, or padding whose unused bits are nonzero.
 * encode turns each 3 bytes into 4 characters, and pads a final 1- or 2-byte tail with two or one
 * '=' characters.
 */
package com.branozo.onesdk.utils;

public class Base64Util {
    private static char PAD_CHAR;
    /**
     * Indexed by char code below 128; it holds 0..63 for alphabet characters and -1 for everything
     * else, including the pad character.
     */
    private static byte[] DECODE_TABLE;
    /**
     * Maps each 6-bit value back to its char; the static block fills it as the exact inverse of
     * DECODE_TABLE.
     */
    private static char[] ENCODE_TABLE;

    /**
     * Compacts in place: non-whitespace chars move to the front in order, and the count is
     * returned. For example, the chars of "ab c" become "abcc" with count 3. Slots past the count
     * keep stale chars, and decode never reads them.
     */
    private static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        } else {
            int count = 0;
            int length = chars.length;

            for(int index = 0; index < length; ++index) {
                char c = chars[index];
                if (!isWhitespace(c)) {
                    chars[count++] = c;
                }
            }

            return count;
        }
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 test keeps the index inside the 128-entry table, and the pad char maps to
        // -1, so it is never counted as a data char.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static byte[] decode(String input) {
        if (input == null) {
            return null;
        } else {
            char[] inputCharArray = input.toCharArray();
            int inputLength = removeWhitespace(inputCharArray);
            // The check uses the stripped length, so embedded line breaks do not break the
            // multiple-of-4 rule.
            if (inputLength % 4 != 0) {
                return null;
            } else {
                int groupCount = inputLength / 4;
                if (groupCount == 0) {
                    // Empty or all-whitespace input gives an empty array, not null.
                    return new byte[0];
                } else {
                    // The array is sized for full groups and is cut down later if the last group
                    // carries padding.
                    byte[] result = new byte[groupCount * 3];
                    int group = 0;
                    int charIndex = 0;
                    int byteIndex = 0;

                    // Every group but the last must be four alphabet chars, so padding is accepted
                    // only in the final group.
                    for(; group < groupCount - 1; ++group) {
                        char thisChar = inputCharArray[charIndex];
                        if (!isBase64Char(thisChar)) {
                            return null;
                        }
                        char nextChar = inputCharArray[charIndex + 1];
                        if (!isBase64Char(nextChar)) {
                            return null;
                        }
                        char afterNextChar = inputCharArray[charIndex + 2];
                        if (!isBase64Char(afterNextChar)) {
                            return null;
                        }
                        char lastChar = inputCharArray[charIndex + 3];
                        if (!isBase64Char(lastChar)) {
                            return null;
                        }
                        charIndex += 4;

                        byte thisByte = DECODE_TABLE[thisChar];
                        byte nextByte = DECODE_TABLE[nextChar];
                        byte afterNextByte = DECODE_TABLE[afterNextChar];
                        byte lastByte = DECODE_TABLE[lastChar];
                        // Four 6-bit values give three bytes, and the byte cast drops bits above
                        // eight. For example, values 63,63,63,63 give 252|3, 240|15 and the low
                        // byte of 4032|63, so three bytes of 255.
                        result[byteIndex] = (byte)(thisByte << 2 | nextByte >> 4);
                        result[byteIndex + 1] = (byte)((nextByte & 15) << 4 | afterNextByte >> 2 & 15);
                        result[byteIndex + 2] = (byte)(afterNextByte << 6 | lastByte);
                        byteIndex += 3;
                    }

                    // the last group may end with padding
                    char oneChar = inputCharArray[charIndex];
                    if (isBase64Char(oneChar)) {
                        char oneNext = inputCharArray[charIndex + 1];
                        if (isBase64Char(oneNext)) {
                            byte oneByte = DECODE_TABLE[oneChar];
                            byte oneNextByte = DECODE_TABLE[oneNext];
                            char twoNext = inputCharArray[charIndex + 2];
                            char threeNext = inputCharArray[charIndex + 3];
                            if (isBase64Char(twoNext) && isBase64Char(threeNext)) {
                                byte twoByte = DECODE_TABLE[twoNext];
                                byte threeByte = DECODE_TABLE[threeNext];
                                result[byteIndex] = (byte)(oneByte << 2 | oneNextByte >> 4);
                                result[byteIndex + 1] = (byte)((oneNextByte & 15) << 4 | twoByte >> 2 & 15);
                                result[byteIndex + 2] = (byte)(threeByte | twoByte << 6);
                                return result;
                            } else if (isPadChar(twoNext) && isPadChar(threeNext)) {
                                // With two pads only 8 bits are carried, so the low 4 bits of the
                                // second value must be zero or the input is rejected.
                                if ((oneNextByte & 15) != 0) {
                                    return null;
                                } else {
                                    // Here group equals groupCount - 1 and byteIndex equals group
                                    // * 3. For example, 8 chars ending in two pads give groupCount
                                    // 2, group 1 and a 4-byte result.
                                    byte[] shortened = new byte[group * 3 + 1];
                                    System.arraycopy(result, 0, shortened, 0, group * 3);
                                    shortened[byteIndex] = (byte)(oneByte << 2 | oneNextByte >> 4);
                                    return shortened;
                                }
                            } else if (isBase64Char(twoNext) && isPadChar(threeNext)) {
                                byte twoByte = DECODE_TABLE[twoNext];
                                // With one pad, 16 bits are carried, so the low 2 bits of the
                                // third value must be zero.
                                if ((twoByte & 3) != 0) {
                                    return null;
                                } else {
                                    byte[] shortened = new byte[group * 3 + 2];
                                    System.arraycopy(result, 0, shortened, 0, group * 3);
                                    shortened[byteIndex] = (byte)(oneByte << 2 | oneNextByte >> 4);
                                    shortened[byteIndex + 1] = (byte)(twoByte >> 2 & 15 | (oneNextByte & 15) << 4);
                                    return shortened;
                                }
                            }
                        }
                    }
                    // Reached when a character of the last group is not in the alphabet, or the
                    // padding is in a wrong place, such as "AB=C".
                    return null;
                }
            }
        }
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        } else {
            // A null array gives null, and an empty array gives an empty string.
            int bitCount = data.length * 8;
            if (bitCount == 0) {
                return "";
            } else {
                // bitCount is a multiple of 8, so the remainder is 0, 8 or 16. For example, 4
                // bytes give 32 bits, one full group, remainder 8 and an 8-char output.
                int remainderBits = bitCount % 24;
                int groupCount = bitCount / 24;
                char[] encoded = remainderBits != 0 ? new char[(groupCount + 1) * 4] : new char[groupCount * 4];
                int byteIndex = 0;
                int charIndex = 0;

                for(int group = 0; group < groupCount; ++group) {
                    byte first = data[byteIndex];
                    byte second = data[byteIndex + 1];
                    byte third = data[byteIndex + 2];
                    byteIndex += 3;
                    byte secondLow = (byte)(second & 15);
                    byte firstLow = (byte)(first & 3);
                    // a right shift of a negative byte keeps its sign bits, so they are cleared here
                    byte firstHigh = (byte)((first & -128) == 0 ? first >> 2 : first >> 2 ^ 192);
                    byte secondHigh = (byte)((second & -128) == 0 ? second >> 4 : second >> 4 ^ 240);
                    byte thirdHigh = (byte)((third & -128) == 0 ? third >> 6 : third >> 6 ^ 252);
                    encoded[charIndex] = ENCODE_TABLE[firstHigh];
                    // The shift binds before |, so the index is the low 2 bits of first followed
                    // by the top 4 bits of second, always within 0..63.
                    encoded[charIndex + 1] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    encoded[charIndex + 2] = ENCODE_TABLE[secondLow << 2 | thirdHigh];
                    // Masking with 63 takes the low six bits directly, so no sign correction is
                    // needed.
                    encoded[charIndex + 3] = ENCODE_TABLE[third & 63];
                    charIndex += 4;
                }

                // One leftover byte yields two chars and two pads.
                if (remainderBits == 8) {
                    byte first = data[byteIndex];
                    byte firstLow = (byte)(first & 3);
                    byte firstHigh = (byte)((first & -128) != 0 ? first >> 2 ^ 192 : first >> 2);
                    encoded[charIndex] = ENCODE_TABLE[firstHigh];
                    encoded[charIndex + 1] = ENCODE_TABLE[firstLow << 4];
                    encoded[charIndex + 2] = PAD_CHAR;
                    encoded[charIndex + 3] = PAD_CHAR;
                } else if (remainderBits == 16) {
                    byte first = data[byteIndex];
                    byte second = data[byteIndex + 1];
                    byte secondLow = (byte)(second & 15);
                    byte firstLow = (byte)(first & 3);
                    byte firstHigh = (byte)((first & -128) != 0 ? first >> 2 ^ 192 : first >> 2);
                    byte secondHigh = (byte)((second & -128) != 0 ? second >> 4 ^ 240 : second >> 4);
                    encoded[charIndex] = ENCODE_TABLE[firstHigh];
                    encoded[charIndex + 1] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    encoded[charIndex + 2] = ENCODE_TABLE[secondLow << 2];
                    encoded[charIndex + 3] = PAD_CHAR;
                }

                return new String(encoded);
            }
        }
    }

    static {
        PAD_CHAR = '=';
        DECODE_TABLE = new byte[128];
        ENCODE_TABLE = new char[64];

        int index;
        // Every slot starts at -1, so any code not set below fails isBase64Char.
        for(index = 0; index < DECODE_TABLE.length; ++index) {
            DECODE_TABLE[index] = -1;
        }

        // Codes 65..90 map to 0..25, 97..122 to 26..51 via index - 71, 48..57 to 52..61 via index
        // + 4, and 43 and 47 to 62 and 63.
        for(index = 90; index >= 65; --index) {
            DECODE_TABLE[index] = (byte)(index - 65);
        }

        for(index = 122; index >= 97; --index) {
            DECODE_TABLE[index] = (byte)(index - 71);
        }

        for(index = 57; index >= 48; --index) {
            DECODE_TABLE[index] = (byte)(index + 4);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // The encode table is filled over the same code ranges in the same order, so
        // ENCODE_TABLE[DECODE_TABLE[c]] == c for every alphabet char.
        for(index = 0; index <= 25; ++index) {
            ENCODE_TABLE[index] = (char)(65 + index);
        }

        index = 26;

        int offset;
        for(offset = 0; index <= 51; ++offset) {
            ENCODE_TABLE[index] = (char)(97 + offset);
            ++index;
        }

        index = 52;

        for(offset = 0; index <= 61; ++offset) {
            ENCODE_TABLE[index] = (char)(48 + offset);
            ++index;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
