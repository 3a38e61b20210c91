// Stand-in for Play services' Task (shrunk name c.b.a.b.k.h; no registry serves this build): an already
// completed task whose success listeners run on the given executor.
package c.b.a.b.k;

import java.util.concurrent.Executor;

public class h<T> {
    private final T result;

    public h(T result) { this.result = result; }

    /** Runs listener.a(result) on the executor. */
    public h<T> a(Executor executor, e_2<T> listener) {
        executor.execute(() -> listener.a(result));
        return this;
    }
}
