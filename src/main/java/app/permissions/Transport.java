/*
 * Disconnects, or sends a command, a command with arguments, or data; each send returns a
 * communication result.
 */
package app.permissions;

import java.util.ArrayList;

public interface Transport {

    void disconnect();

    CommResult sendCommand(ChanParams chanParams);

    CommResult sendCommandWithArgs(Object obj, ArrayList arrayList);

    CommResult sendData(Object obj);
}
