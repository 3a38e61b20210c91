package ir.elritix.service;

/**
 * Indicates that logged in user is not a valid principal.
 */
public class PrincipalException extends Exception {
}
