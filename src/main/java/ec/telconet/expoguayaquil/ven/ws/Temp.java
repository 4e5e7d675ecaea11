/*
 * Declares an empty public class with no fields or methods.
 */
package ec.telconet.expoguayaquil.ven.ws;

public class Temp {
}
