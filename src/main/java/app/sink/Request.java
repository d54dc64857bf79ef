/*
 * Exposes a request's body as an okio Sink and lets callers abort it.
 */
package app.sink;

import okio.Sink;

public interface Request {
    void abort();

    Sink body();
}
