// Stand-in for Firebase's InstanceIdResult (shrunk name c.b.d.m.r; no registry serves this build): holds the token.
package c.b.d.m;

public class r {
    private final String token;

    public r(String token) { this.token = token; }

    /** The token. */
    public String a() { return token; }
}
