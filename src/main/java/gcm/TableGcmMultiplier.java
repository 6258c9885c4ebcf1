/*
 * Raises a stored element H to a power by square-and-multiply, caching H^(2^i) at index i of a
 * list that grows on demand; multiplyH must run before multiplyPowers.
 */
package gcm;

import org.bouncycastle.util.Arrays;

import java.util.Vector;

/**
 * A GCM multiplier that raises H to a power using a growing table of the
 * values H^(2^i).
 */
public class TableGcmMultiplier
        implements GcmMultiplier
{
    private Vector tables;

    private void ensureTables(int thisTable)
    {
        /*
         * Prepare multiplication tables.
         */
        int lastTable = tables.size();
        if (lastTable <= thisTable)
        {
            int H[] = (int[])tables.elementAt(lastTable-1);
            do
            {
                // Squares a copy, so the entry already stored stays unchanged.
                H = Arrays.clone(H);
                GcmUtil.multiplyBy(H, H);
                tables.addElement(H);
            }
            while (++lastTable <= thisTable);
       }
    }

    public void multiplyH(byte[] x)
    {
        int[] H = GcmUtil.toElements(x);
        // A different H discards every cached power; the same H keeps them.
        if (tables == null || !Arrays.areEqual(H, (int[])tables.elementAt(0)))
        {
            tables = new Vector(8);
            tables.addElement(H);
        }        
    }

    public void multiplyPowers(long power, byte[] z)
    {
        int[] y = GcmUtil.oneElement();

        int i = 0;
        // Power 5 (binary 101) multiplies one by entries 0 and 2, H and H^4, giving H^5; a zero or
        // negative power leaves one.
        while (power > 0L)
        {
            if ((power & 1L) != 0L)
            {
                ensureTables(i);
                GcmUtil.multiplyBy(y, (int[])tables.elementAt(i));
            }
            ++i;
            power >>>= 1;
        }

        GcmUtil.unpack(y, z);
    }
}
