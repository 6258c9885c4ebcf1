/*
 * Multiplies a 16-byte block by a fixed key in GF(2^128) through 32 lookup tables, one per nibble
 * of the block, each holding 16 precomputed products of four ints. init must run before process,
 * which XORs one table entry per nibble and writes the product back over the block.
 */
package gcm;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

/**
 * Multiplies blocks by a fixed value in GF(2^128) using precomputed
 * tables for each 4-bit nibble of the block.
 */
public class Gcm4BitMultiplier
        implements BlockTransform
{
    private int[][][] tables;

    private byte[] key;

    public void init(byte[] x)
    {
        /*
         * Compute M tables for x
         */
        if (tables == null)
        {
            // Entry 0 of every table is never written, so it stays zero and a zero nibble adds
            // nothing.
            tables = new int[32][16][4];
        }
        else if (Arrays.areEqual(this.key, x))
        {
            return;
        }

        this.key = Arrays.clone(x);

        // The key itself sits in table 1 entry 8; each halving of the index below it, and then
        // table 0, holds one more multiply-by-x step.
        GcmUtil.pack(x, tables[1][8]);

        for (int j = 4; j >= 1; j >>= 1)
        {
            GcmUtil.multiplyByX(tables[1][j + j], tables[1][j]);
        }

        GcmUtil.multiplyByX(tables[1][1], tables[0][8]);

        for (int i = 4; i >= 1; i >>= 1)
        {
            GcmUtil.multiplyByX(tables[0][i + i], tables[0][i]);
        }

        for (int i = 0;;)
        {
            for (int j = 2; j < 16; j += j)
            {
                for (int k = 1; k < j; ++k)
                {
                    // Each composite index becomes the XOR of its power-of-two parts, e.g. entry 5
                    // = entry 4 ^ entry 1.
                    GcmUtil.xorCopy(tables[i][j], tables[i][k], tables[i][j + k]);
                }
            }

            if (++i == 32)
            {
                return;
            }

            if (i > 1)
            {
                for (int j = 8; j > 0; j >>= 1)
                {
                    // The table two steps on holds the same entries shifted right by a further 8
                    // bits, with reduction.
                    GcmUtil.multiplyByTable(tables[i-2][j], tables[i][j]);
                }
            }
        }
    }

    public void process(byte[] z)
    {
        int[] zv = new int[4];
        for (int i = 15; i >= 0; --i)
        {
            // Byte i's low nibble indexes table 2i and its high nibble table 2i+1, so byte 0x35
            // picks entry 5 and entry 3.
            int[] tM = tables[i + i][z[i] & 0xF];
            zv[0] ^= tM[0];
            zv[1] ^= tM[1];
            zv[2] ^= tM[2];
            zv[3] ^= tM[3];
            tM = tables[i + i + 1][(z[i] & 0xF0) >>> 4];
            zv[0] ^= tM[0];
            zv[1] ^= tM[1];
            zv[2] ^= tM[2];
            zv[3] ^= tM[3];
        }
        Pack.intToBigEndian(zv, z, 0);
    }
}
