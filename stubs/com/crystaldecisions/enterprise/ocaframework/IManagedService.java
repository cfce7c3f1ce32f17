// Stand-in for the vendor SDK's managed service interface; the real SDK cannot be had here.
package com.crystaldecisions.enterprise.ocaframework;

public interface IManagedService {
    /** Thrown when a session that was already logged off is logged off again. */
    class ManagedLogoffException extends RuntimeException {
        public ManagedLogoffException(String message) {
            super(message);
        }
    }
}
