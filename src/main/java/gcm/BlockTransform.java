package gcm;

/**
 * Interface for GCM block transforms.
 */
public interface BlockTransform
{
    /**
     * Initialize the transform to K.
     * 
     * @param K
     *            the value blocks are multiplied by
     */
    void init(byte[] K);

    /**
     * Process the block x in place, using the transform.
     * 
     * @param x
     *            the block to be processed
     */
    void process(byte[] x);
}
