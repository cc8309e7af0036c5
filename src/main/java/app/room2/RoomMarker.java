package app.room2;

/* Marker interface. */
public interface RoomMarker {
}
