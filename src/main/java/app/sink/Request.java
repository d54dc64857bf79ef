package app.sink;

import io.Body;

/**
 * A request that can be aborted and exposes its body.
 */
public interface Request {
    void abort();

    Body body();
}
