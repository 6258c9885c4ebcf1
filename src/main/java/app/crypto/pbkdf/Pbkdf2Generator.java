/*
 * Derives a key of a requested length from a password. generateKey keys an HMAC with the
 * password's UTF-8 bytes, then deriveBytes fills one MAC-sized block per counter value through
 * computeBlock and trims the excess. The HmacEngine is created on first use and re-keyed on every
 * later generateKey call, so all calls on one instance share that engine.
 */
package app.crypto.pbkdf;

import org.bouncycastle.util.Strings;

public class Pbkdf2Generator {
    protected MacEngine macEngine;
    protected KeyDerivationParams parameters;

    public Pbkdf2Generator(KeyDerivationParams parameters) {
        super();
        this.parameters = parameters;
        this.macEngine = null;
    }

    // Writes the value as four big-endian bytes.
    protected void writeInt(byte[] target, int offset, int value) {
        // Dividing by 2^24, 2^16 and 2^8 and then casting to byte keeps each octet; for example,
        // 258 gives 0, 0, 1, 2.
        target[offset] = (byte)(value / 16777216);
        target[offset + 1] = (byte)(value / 65536);
        target[offset + 2] = (byte)(value / 256);
        target[offset + 3] = (byte)value;
    }

    protected byte[] deriveBytes(MacEngine engine, byte[] salt, int iterations, int keyLength) {
        // A null salt is treated as empty, so each block's first MAC input is just the four
        // counter bytes.
        salt = salt == null ? new byte[0] : salt;
        int macLength = engine.getMacLength2();
        // For example, keyLength 40 with a 32-byte MAC gives blockCount 2 and lastBlockLength 8,
        // so 64 bytes are computed and 40 are kept.
        int blockCount = this.ceilDiv(keyLength, macLength);
        int lastBlockLength = keyLength - (blockCount - 1) * macLength;
        byte[] output = new byte[blockCount * macLength];
        int offset = 0;

        for(int blockIndex = 1; blockIndex <= blockCount; ++blockIndex) {
            this.computeBlock(output, offset, engine, salt, iterations, blockIndex);
            offset += macLength;
        }

        if (lastBlockLength < macLength) {
            byte[] truncated = new byte[keyLength];
            System.arraycopy(output, 0, truncated, 0, keyLength);
            output = truncated;
        }

        return output;
    }

    // One block: XOR of the MAC outputs chained over all iterations, starting from salt || blockIndex.
    protected void computeBlock(byte[] output, int offset, MacEngine engine, byte[] salt, int iterations, int blockIndex) {
        int macLength = engine.getMacLength2();
        byte[] block = new byte[macLength];
        byte[] state = new byte[salt.length + 4];
        System.arraycopy(salt, 0, state, 0, salt.length);
        this.writeInt(state, salt.length, blockIndex);

        for(int iteration = 0; iteration < iterations; ++iteration) {
            state = engine.doFinal(state);
            this.xorInto(block, state);
        }

        System.arraycopy(block, 0, output, offset, macLength);
    }

    protected void initMac(byte[] key) {
        // The engine is built once from the parameters' algorithm; later calls only re-key it.
        if (this.macEngine == null) {
            this.macEngine = new HmacEngine(this.parameters.getMacAlgorithm());
        }

        this.macEngine.init(key);
    }

    protected int ceilDiv(int dividend, int divisor) {
        // Rounds up for positive operands; for example, 40 and 32 give 1 + 1 = 2.
        return dividend / divisor + (dividend % divisor > 0 ? 1 : 0);
    }

    public byte[] generateKey(char[] password, int keyLength) {
        // fails fast on a null password
        password.getClass();
        byte[] passwordBytes = Strings.toUTF8ByteArray(password);
        this.initMac(passwordBytes);
        // A keyLength of 0 asks for exactly one MAC output.
        int length = keyLength == 0 ? this.macEngine.getMacLength2() : keyLength;
        return this.deriveBytes(this.macEngine, this.parameters.getSalt(), this.parameters.getIterations(), length);
    }

    protected void xorInto(byte[] target, byte[] source) {
        for(int i = 0; i < target.length; ++i) {
            target[i] ^= source[i];
        }

    }
}
