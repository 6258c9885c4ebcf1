package com.dordatix.android.marketingmessaging;

import E2.s_2;
import L2.a_2;
import L2.c_2;

import java.sql.Timestamp;

/**
 * A Timestamp is written as the long from getTime(), in epoch milliseconds. A null value takes the
 * out.H() path instead.
 */
public class TimestampTypeAdapter extends s_2<Timestamp> {

    @Override
    public void d(c_2 out, Timestamp value) {
        writeTimestamp(out, value);
    }

    @Override
    public Timestamp b(a_2 in) {
        // Only a null reader yields null.
        if(in != null) {
            return new Timestamp(in.O());
        }
        return null;
    }

    public void writeTimestamp(c_2 out, Timestamp value) {
        if (value == null) {
            out.H();
        } else {
            out.b0(value.getTime());
        }
    }

}
