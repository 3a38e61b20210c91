/*
 * Integer codes for chart periods: weekly is 0, monthly is 1 and yearly is 2.
 */
package ir.elritix.model;

public class DiagramType {
    public static final int WEEKLY = 0;
    public static final int MONTHLY = 1;
    public static final int YEARLY = 2;
}
