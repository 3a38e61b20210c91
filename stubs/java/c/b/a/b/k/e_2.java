// Stand-in for Play services' OnSuccessListener (shrunk name c.b.a.b.k.e; no registry serves this build).
package c.b.a.b.k;

public interface e_2<T> {
    void a(T result);
}
