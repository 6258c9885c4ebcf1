package app.permissions;

/**
 * OPEN channel of the operating link: the mux channel, reporting itself as Open.
 */
public class OpenCommChannel extends MuxOpenChan {

    public OpenCommChannel() {
        super();
        this.type = ChanType.Open;
    }
}
