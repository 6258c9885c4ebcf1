package gcm;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

/**
 * GCM utility methods.
 */
abstract class GcmUtil
{
    /**
     * Entry i is the reduction term for the eight bits i shifted out of the low end, XORed into
     * word 0 by multiplyByTable.
     */
    private static final int[] SHIFT_TABLE = buildShiftTable();

    /**
     * Converts an array of four 32-bit elements into a 16-byte value.
     *
     * @param elements
     *            array containing the four 32-bit elements
     * @param bytes
     *            array to receive the 16-byte value
     */
    static void unpack(int[] elements, byte[] bytes)
    {
        Pack.intToBigEndian(elements, bytes, 0);
    }

    /**
     * Converts a 16-byte value into an array of four 32-bit elements.
     *
     * @param bytes
     *            value to be elementized
     * @param elements
     *            array to receive the four 32-bit elements
     */
    static void pack(byte[] bytes, int[] elements)
    {
        Pack.bigEndianToInt(bytes, 0, elements);
    }

    /**
     * Converts a 16-byte value into an array of four 32-bit elements.
     *
     * @param bytes
     *            value to be elementized
     * @return array containing the four 32-bit elements
     */
    static int[] toElements(byte[] bytes)
    {
        int[] elements = new int[4];
        Pack.bigEndianToInt(bytes, 0, elements);
        return elements;
    }

    private static int[] buildShiftTable()
    {
        int[] shifts = new int[256];
        for (int i = 0; i < 256; ++i)
        {
            int index = i;
            int shift = 0;
            int shiftBit = 7;
            while (shiftBit >= 0)
            {
                // For example i = 0x80 gives 0xE1000000 and i = 0x01 gives 0x01C20000; other
                // entries XOR such shifted terms.
                if ((index & 1 << shiftBit) != 0)
                {
                    /*
                     * Add the reduction term 0xE1000000, shifted right by 7 minus 'shiftBit'.
                     */
                    shift ^= -520093696 >>> (7 - shiftBit);
                }
                --shiftBit;
            }
            shifts[i] = shift;
        }
        return shifts;
    }

    /**
     * Multiply a value by another value in GF(2^128).
     * 
     * @param x
     *            the multiplier and result
     * @param y
     *            the multiplicand
     */
    static void multiplyBy(int[] x, int[] y)
    {
        // Works on a copy and writes x only at the end, so x and y may be the same array, as when
        // squaring.
        int[] tmp = Arrays.clone(x);

        /*
         * For each set bit of y, from the high-order end, add the correspondingly shifted x into z.
         */
        int[] z = new int[4];
        for (int i = 0; i < 4; ++i)
        {
            int bits = y[i];
            for (int j = 0; j < 32; ++j)
            {
                // Scans y from bit 31 of word 0; that bit alone is oneElement, so multiplying by
                // it leaves x unchanged.
                if ((bits & (1 << (31))) != 0)
                {
                    xorInto(z, tmp);
                }

                /*
                 * Shift tmp right by one bit, reducing when a bit is carried out.
                 */
                if (shiftRightWithCarry(tmp) != 0)
                {
                    tmp[0] ^= 0xE1000000;
                }

                bits <<= 1;
            }
        }
        System.arraycopy(z, 0, x, 0, 4);
    }

    /** Writes x shifted right by one bit, reduced, into z. */
    static void multiplyByX(int[] x, int[] z)
    {
        if (shiftRightCopy(x, z) != 0)
        {
            z[0] ^= 0xE1000000;
        }
    }

    /** Writes x shifted right by eight bits, reduced through the shift table, into z. */
    static void multiplyByTable(final int[] x, int[] z)
    {
        int m = shiftRightBits(x, 8, z);
        // With n = 8 the shifted-out byte sits in the top eight bits of m, hence the shift by 24
        // to index the table.
        z[0] ^= SHIFT_TABLE[m >>> 24];
    }

    static int[] oneElement()
    {
        int[] one = new int[4];
        one[0] = 1 << 31;
        return one;
    }

    /** Shifts x right by one bit in place; returns the bit shifted out, in bit 31. */
    static int shiftRightWithCarry(int[] x)
    {
        int a=x[0];
        x[0] = a >>> 1;
        int b=x[1];
        x[1] = a << 31 | b >>> 1;
        int c=x[2];
        x[2] = b << 31 | c >>> 1;
        int d=x[3];
        x[3] = c << 31 | d >>> 1;
        // Nonzero exactly when the low bit of x[3] was set.
        return d << 31;

    }

    /** Writes x shifted right by one bit into z; returns the bit shifted out, in bit 31. */
    static int shiftRightCopy(final int[] x, int[] z)
    {
        int a=x[0];
        z[0] = a >>> 1;
        int b=x[1];
        z[1] = a << 31 | b >>> 1;
        int c=x[2];
        z[2] = b << 31 | c >>> 1;
        int d=x[3];
        z[3] = c << 31 | d >>> 1;
        return d << 31;
    }

    /** Writes x shifted right by n bits into z; returns the bits shifted out, in the high-order end. */
    static int shiftRightBits(final int[] x, int n, int[] z)
    {
        int a=x[0];
        // n must lie in 1..31: Java masks int shift counts to five bits, so n = 0 would make a <<
        // 32 equal a.
        int nInv = 32 - n;
        z[0] = a >>> n;
        int b=x[1];
        z[1] = a << nInv | b >>> n;
        int c=x[2];
        z[2] = b << nInv | c >>> n;
        int d=x[3];
        z[3] = d >>> n | c << nInv;
        return d << nInv;

    }

    static void xorInto(int[] z, int[] x)
    {
        int a=x[0];
        z[0] = z[0]^a;
        z[1] = z[1]^x[1];
        z[2] = z[2]^x[2];
        z[3] = z[3]^x[3];
    }

    static void xorCopy(final int[] x, final int[] y, int[] z)
    {
        // Each word is read before it is written, so z may be the same array as x or y.
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
    }
}
