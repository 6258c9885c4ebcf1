/*
 * Mutable message holder whose lists start empty; Param is a non-static inner class holding person
 * names.
 */
package com.ixralin.doorentrytouch.util;

import java.util.ArrayList;
import java.util.List;

public class PresenceMessage {

    public class Param {
        public List<String> persons = new ArrayList<>();
    }

    public List<Param> params = new ArrayList<>();
    public String jsonrpc;
    public String colbreak;
}
