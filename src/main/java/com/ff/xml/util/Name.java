package com.ff.xml.util;

/**
 * A tag or attribute name. Two Names made from the same text are equal.
 */
public class Name {
	String name;

	Name (String name) {
		this.name = name;
	}
	public static Name create (String name) {
		return new Name (name);
	}
	public boolean equals (Object o) {
		return (o instanceof Name) && name.equals (((Name) o).name);
	}
	public int hashCode () {
		return name.hashCode ();
	}
	public String toString () {
		return name;
	}
}
