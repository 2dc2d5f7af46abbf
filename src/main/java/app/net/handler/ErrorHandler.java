package app.net.handler;

/** Told of a request whose parameters the server refused. */
public interface ErrorHandler {
}
