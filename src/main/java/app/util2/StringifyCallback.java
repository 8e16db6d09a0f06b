/*
 * Turns one object into a string; MiscUtils.stringifyAll calls it for list elements.
 */
package app.util2;

public interface StringifyCallback 
{
	String toStringCmd(Object obj);
}
