package gcm;

/** 
 * Interface for GCM multipliers.
 */
public interface GcmMultiplier
{
    /**
     * Initialize the GCM multiplier with the value H.
     * 
     * @param H
     *            the value H
     */
    void multiplyH(byte[] H);

    /**
     * Raise H to the given power using GCM field multiplication.
     * 
     * @param power
     *            the power used to raise H
     * @param z
     *            the result is written to z
     */
    void multiplyPowers(long power, byte[] z);
}
