/*
 * Creates empty packets and packet arrays without callers naming a concrete format.
 */
package com.renlano.common.sync.data;

public interface PacketFactory {

    Packet newKv();

    PacketArray newKvArray();

}
