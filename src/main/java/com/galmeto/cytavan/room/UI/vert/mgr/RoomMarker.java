package com.galmeto.cytavan.room.UI.vert.mgr;

/**
 * Marker interface.
 */
public interface RoomMarker {
}
