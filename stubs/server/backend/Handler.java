package server.backend;

/**
 * Part of the backend stand-in: one class per screen part in package server.backend.handlers
 * registers the request codes that part's screens send (see {@link Backend}).
 */
public interface Handler {
	void register(Backend backend);
}
