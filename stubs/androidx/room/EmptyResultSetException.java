// Stand-in for androidx.room.EmptyResultSetException (room-rxjava2, not served here): what the generated
// DAOs throw when a query behind a Single finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
